/*
 * Callbacks for the batch overview screen. The default methods map the presenter's call names onto
 * the screen's own, so tutor and student batch details both render through updateBatchView.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.content.Context;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.MvpView;

public interface BatchDetailsView extends MvpView {

    Context getContext();

    void showMessage(String message);

    void updateBatchView(BatchList batchList);

    void updateLiveData(BatchList batchList);

    void refreshBatchDetails();

    void onArchiveChanged(int archive);

    void onTutorMaterialLinkAdd();

    // the presenter's names for the calls above
    default void showBatchDetails(BatchList batchList) {
        updateBatchView(batchList);
    }

    /**
     * Student batch details use the same rendering as a tutor's.
     */
    default void showStudentBatchDetails(BatchList batchList) {
        updateBatchView(batchList);
    }

    default void onDataRefreshed() {
        refreshBatchDetails();
    }

    default void setArchiveStatus(int archive) {
        onArchiveChanged(archive);
    }
}
