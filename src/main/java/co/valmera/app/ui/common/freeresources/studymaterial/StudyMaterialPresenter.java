/*
 * Declares the calls a study-material screen makes to its presenter. They cover setting the batch
 * and folder, paging through the list with filters, saving or deleting files, folders and the
 * batch link, and checking roles and permissions. The implementation builds its requests from the
 * batch and folder setters, so those must run before loadData.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

import permissions.runtime.PermissionType;

public interface StudyMaterialPresenter<V extends StudyMaterialView> extends MvpPresenter<V> {

    /**
     * Delegates to onAttach, so both names attach the view the same way.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    void setBatchId(int batchId);

    void setIsBatch(boolean isBatch);

    void setFolderId(int folderId);

    boolean isTutor();

    boolean hasBatchAccess();

    boolean isOwner(int ownerId);

    boolean shouldUseFreeListener();

    int getTotalFreeMaterialCount();

    void loadData(String tags, String searchQuery, String sortOrder);

    boolean isLoading();

    boolean hasMorePages();

    void resetPagination();

    void requestFilter(String batchCode);

    void saveAttachments(ArrayList<Attachment> attachments);

    void saveExternalLink(String batchCode, String url, boolean isUpdate);

    void deleteAttachment(Attachment attachment);

    void deleteFolder(int folderId);

    PermissionType[] getMissingPermissions(String... permissions);
}
