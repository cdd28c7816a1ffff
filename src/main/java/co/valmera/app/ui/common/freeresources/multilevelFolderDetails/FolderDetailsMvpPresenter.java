package co.valmera.app.ui.common.freeresources.multilevelFolderDetails;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.utils.AppConstants;

import java.util.ArrayList;

public interface FolderDetailsMvpPresenter<V extends FolderDetailsView> extends MvpPresenter<V> {

    void loadFolderDetails(String folderId);

    void loadFreeResources(String parentFolderId);

    void loadBatchResources(String parentFolderId, BatchBaseModel batchBaseModel);

    void addAttachment(int parentFolderId, Attachment attachment);

    void deleteAttachment(int parentFolderId, Attachment attachment);

    void updateFolderVisibility(int folderId, boolean isHidden);

    void updateFolderName(String folderId, String folderName);

    void deleteFolder(int folderId, String batches);

    void updateVideoStatus(int parentFolderId, boolean isActive, BatchBaseModel batchBaseModel, int videoId);

    void deleteVideo(int videoId, BatchBaseModel batchBaseModel, int parentFolderId);

    String joinBatchNames(ArrayList<NameId> list);

    String formatDuration(String duration);

    boolean isTutorFolder(int folderId);

    void setBatchModel(BatchBaseModel batchModel);

    BatchBaseModel getBatchModel();

    void setBatchCoownerSettings(BatchCoownerSettings batchCoownerSettings);

    BatchCoownerSettings getBatchCoownerSettings();

    boolean isTutor();

    default String getFormattedDuration(String duration) {
        return formatDuration(duration);
    }

    default String getTagsString(ArrayList<NameId> tags) {
        return joinBatchNames(tags);
    }

    /** Only tutors manage videos. */
    default boolean canEditResources() {
        return isTutor();
    }

    /** Without co-owner settings (own or free folders) the tutor may edit; a co-owner needs the video permission. */
    default boolean hasEditAccess() {
        BatchCoownerSettings settings = getBatchCoownerSettings();
        return settings == null || Integer.valueOf(AppConstants.TriState.YES.getValue()).equals(settings.getResourceManagementPermission());
    }
}
