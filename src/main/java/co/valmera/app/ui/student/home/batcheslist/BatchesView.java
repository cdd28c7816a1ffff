/*
 * Batch list screen contract: receives each loaded page together with the refresh flag the
 * presenter passed to that load.
 */
package co.valmera.app.ui.student.home.batcheslist;

import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.ui.base.MvpView;

public interface BatchesView extends MvpView {

    void onBatchesLoaded(BatchesListingModel.TotalBatchesNew totalBatches, Boolean isRefresh);
}
