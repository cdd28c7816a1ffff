/*
 * Declares the category listing actions; attachView only forwards to onAttach.
 */
package co.valmera.app.ui.common.videostore.categoryListing;

import co.valmera.app.ui.base.MvpPresenter;

/** The categories of a store tab. */
public interface CategoryListingPresenter<V extends CategoryListingView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /**
     * tabId selects the store tab whose categories are loaded.
     */
    void fetchCategories(int tabId);
}
