package co.valmera.app.ui.tutor.deleteuser;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface DeleteUserView extends MvpView {

    void onUsersLoaded(ArrayList<UserBaseModel> users, int totalCount, boolean isRefresh);

    void onUserDeleted(UserBaseModel user);
}
