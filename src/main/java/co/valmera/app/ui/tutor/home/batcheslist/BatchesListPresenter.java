/*
 * Contract for paging the tutor's batch list; the view reads isLoading and isLastPage to decide
 * when to ask for the next page.
 */
package co.valmera.app.ui.tutor.home.batcheslist;

import co.valmera.app.ui.base.MvpPresenter;

public interface BatchesListPresenter<V extends BatchesListView> extends MvpPresenter<V> {

    /**
     * type 1 lists the archived batches, any other value the active ones; sortBy is "createdAt",
     * "batchName" or empty.
     */
    void getBatchList(boolean clear, String query, String sortBy, int type);

    boolean isLoading();

    boolean isLastPage();
}
