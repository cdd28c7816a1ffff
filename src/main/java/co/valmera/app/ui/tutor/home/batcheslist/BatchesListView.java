/*
 * Receives each page of batches; clear says whether it replaces the shown rows or is appended to
 * them.
 */
package co.valmera.app.ui.tutor.home.batcheslist;

import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.ui.base.MvpView;

public interface BatchesListView extends MvpView {

    void updateBatchList(BatchesListingModel.TotalBatchesNew totalBatches, boolean clear);
}
