/*
 * Contract for the batch list presenter: paged, searched and sorted loading, paging state, joining
 * by code, and the ward and empty checks.
 */
package co.valmera.app.ui.student.home.batcheslist;

import co.valmera.app.ui.base.MvpPresenter;

public interface BatchListPresenter<V extends BatchesView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    void loadBatches(boolean refresh, String query, String sortBy);

    boolean isLoadingMore();

    boolean hasMorePages();

    void addBatchByCode(String batchCode);

    /** A parent looking at a ward's batches. */
    boolean isWard();

    boolean hasNoBatches();
}
