package co.valmera.app.ui.tutor.deleteuser;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface DeleteUserPresenter<V extends DeleteUserView> extends MvpPresenter<V> {

    void fetchUsers(String query, boolean isRefresh);

    void deleteUser(UserBaseModel user);

    boolean hasMoreUsers();

    boolean isLoadingUsers();
}
