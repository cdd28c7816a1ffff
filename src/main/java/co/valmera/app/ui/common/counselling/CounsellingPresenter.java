/*
 * Contract for paging counselling videos: fetch the next page, check the paging state, and rewind
 * to the start.
 */
package co.valmera.app.ui.common.counselling;

import co.valmera.app.ui.base.MvpPresenter;

public interface CounsellingPresenter<V extends CounsellingView> extends MvpPresenter<V> {

    void fetchCounselling();

    boolean isLoading();

    boolean hasMoreItems();

    void resetPagination();
}
