/*
 * Contract for the resources screen. It loads free material or a batch's videos and folders, pages
 * them by a text offset, and manages folders and videos. It also holds the flags that decide what
 * the screen shows: the batch, folder mode, free mode and co-owner settings. The defaults forward
 * the screen's names and the video adapter's names to these methods or to inherited role checks,
 * so one call may pass through two defaults before reaching an implementation.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.MvpPresenter;

public interface ResourcesPresenter<V extends FreeResourcesView> extends MvpPresenter<V> {

    void refreshContent();

    void loadFreeResources(String batchId, String parentFolderId);

    void loadFolderResources(String batchId, String parentFolderId);

    /**
     * The batch's own videos from offset (a number as text), newest first.
     */
    void fetchResources(String batchCode, String offset);

    void fetchTutorResources(String batchCode, String offset);

    /**
     * With no batch the screen shows the org's free study material, loaded from its root.
     */
    void fetchBatchDetails();

    void setFolderHidden(int folderId, boolean hidden);

    void deleteFolder(int itemId, String batchId);

    void deleteVideo(int videoId);

    void setVideoActive(int videoId, boolean active);

    void loadTags();

    String formatTime(String timeStamp);

    String joinNames(ArrayList<NameId> nameIds);

    boolean isCurrentTutor(int tutorId);

    BatchBaseModel getBatch();

    void setBatch(BatchBaseModel batch);

    boolean isShowingFolders();

    void setShowingFolders(boolean showingFolders);

    void setCoownerSettings(BatchCoownerSettings coownerSettings);

    void reset();

    boolean isFreeResource();

    void setFreeResource(boolean freeResource);

    /**
     * Whether this tutor may manage the org's free study material: the org's own (premium) tutor,
     * or a faculty whose co-owner settings allow managing resources.
     */
    boolean hasCoownerAccess();

    // the screen's names for the calls above
    default void resetPagination() {
        reset();
    }

    default void openFilter() {
        loadTags();
    }

    default void updateVideoStatus(int videoId, boolean active) {
        setVideoActive(videoId, active);
    }

    default void deleteFreeFolder(int folderId, boolean free) {
        // Deletes by folder id alone, passing no batch id to deleteFolder.
        deleteFolder(folderId, null);
    }

    default boolean isOwner(int ownerId) {
        // An owner is a tutor login whose id matches ownerId according to isCurrentTutor; any
        // other role is never an owner.
        return isTutor() && isCurrentTutor(ownerId);
    }

    default String formatTags(ArrayList<NameId> tags) {
        return joinNames(tags);
    }

    default String formatDuration(String duration) {
        return formatTime(duration);
    }

    default boolean isGuestUser() {
        return isGuest();
    }

    default boolean isChildAccount() {
        // A child account is answered by the inherited parent role check.
        return isParent();
    }

    default void attachView(V view) {
        onAttach(view);
    }

    /** The video row's duration text (VideoResourceAdapter's name). */
    default String getFormattedDuration(String duration) {
        // Goes through formatDuration and then formatTime, so all three names give the same text.
        return formatDuration(duration);
    }

    /** The video row's tags text (VideoResourceAdapter's name). */
    default String getTagsString(ArrayList<NameId> tags) {
        // Same chain for tags: formatTags, then joinNames.
        return formatTags(tags);
    }

    /** Only tutors manage the videos of a batch. */
    default boolean canEditResources() {
        // Unlike isOwner, any tutor login passes, whether it owns the batch or not.
        return isTutor();
    }
}
