package co.valmera.app.ui.common.edituserprofile;

import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.List;

import permissions.runtime.PermissionType;

public interface EditUserProfilePresenter<V extends EditUserProfileListener> extends MvpPresenter<V> {

    PermissionType[] createPermissions(String... permissions);

    default PermissionType[] getPermissionRequests(String... permissions) {
        return createPermissions(permissions);
    }

    void submitProfile(int userId, List<InfoItemModel> fields);

    void onUploadFailed();
}
