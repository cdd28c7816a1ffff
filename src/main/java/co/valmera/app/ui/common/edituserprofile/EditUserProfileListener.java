package co.valmera.app.ui.common.edituserprofile;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.ui.base.MvpView;

/**
 * The edit-profile screen as seen by its field rows and its presenter.
 */
public interface EditUserProfileListener extends MvpView {

    void updateSubSection(int position, InfoItemModel item, boolean shouldNotify);

    void onFileRemoved(int position);

    void onFileUploadRequested(InfoItemModel item);

    void returnResult(BaseResponseModel baseResponseModel);
}
