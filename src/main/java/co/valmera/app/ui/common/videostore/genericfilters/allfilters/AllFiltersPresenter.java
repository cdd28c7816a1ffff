/*
 * Declares the paging contract for the full option list of one filter; isLoading and hasMore let
 * the screen decide when to ask again.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters;

import co.valmera.app.ui.base.MvpPresenter;

public interface AllFiltersPresenter<V extends AllFiltersView> extends MvpPresenter<V> {

    /** A page of the options of filter filterId matching query; refresh restarts. */
    void loadFilters(boolean refresh, String query, int filterId);

    boolean isLoading();

    boolean hasMore();
}
