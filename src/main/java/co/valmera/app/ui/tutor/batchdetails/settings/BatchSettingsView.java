/*
 * Callbacks the batch settings screen receives when its requests end: settings loaded, a co-owner
 * permission saved or rejected, archive results, the batch deleted and a faculty removed.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.ui.base.MvpView;

/**
 * The batch settings screen.
 */
public interface BatchSettingsView extends MvpView {

    void onBatchSettingsFetched(BatchSettingsModel.BatchSettings batchSettings);

    /**
     * Both permission callbacks carry the permissions value involved, so the screen can tell which
     * setting the result belongs to.
     */
    void onPermissionUpdated(BatchCoownerSettings.PERMISSIONS permissions);

    void onPermissionUpdateFailed(BatchCoownerSettings.PERMISSIONS permissions);

    void onArchiveResponse(ArchiveBatchesResponse.ArchiveData archiveData, int forceArchive);

    void onArchiveStatusChanged(int isArchive);

    void onBatchDeleted();

    void onFacultyRemoved(String message);
}
