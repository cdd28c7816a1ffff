/*
 * Contract between the batch settings screen and its presenter. Fetch calls and actions report
 * back through BatchSettingsView, while the boolean checks are answered at once from the logged-in
 * account.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of a batch's settings: faculty and their permissions, archive, delete, duplicate.
 */
public interface BatchSettingsPresenter<V extends BatchSettingsView> extends MvpPresenter<V> {

    void fetchBatchSettings(String batchCode);

    void fetchHelpVideos();

    void updatePermission(String batchCode, BatchCoownerSettings.PERMISSIONS permission, boolean enabled);

    /**
     * isForcefully NO asks the server what would be lost first; YES archives (or unarchives).
     */
    void archiveBatch(String batchCode, int isArchive, int isForcefully);

    void deleteBatch(String batchCode);

    /**
     * The faculty removal takes the numeric batch id, while the other calls take the batch code.
     */
    void removeFaculty(int batchId, int tutorId);

    boolean isBatchOwner(int ownerId);

    boolean isProUser();

    boolean isDuplicateEnabled();

    boolean shouldHideDuplicate();

    boolean isHelpVideosEnabled();
}
