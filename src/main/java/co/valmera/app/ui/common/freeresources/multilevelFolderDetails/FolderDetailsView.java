package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import android.content.Context;

import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.ui.base.MvpView;

public interface FolderDetailsView extends MvpView {

    Context getContext();

    boolean isLoading();

    void showMessage(String message);

    void hideProgress();

    void showFolderDetails(MultilevelFolderResponse response);

    void showFreeResources(FreeResourceV2ApiModel freeResources);

    void refreshFolderList();

    void refreshAttachments();

    void refreshAttachmentList();

    void refreshVideos();

    void onVideoStatusChanged(boolean isActive);

    void finishScreen();
}
