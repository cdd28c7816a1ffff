/*
 * Declares the paged store course listing: fetching pages with filters, the load and end-of-list
 * state that gate the next page, and setting the tab and the picked categories.
 */
package co.valmera.app.ui.common.videostore.courseListing;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public interface CourseListingPresenter<V extends CourseListingView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /**
     * A page of store courses. filterParams are the screen's filters (tab, categories; list values
     * as "[a,b]"), selectedFilters the sheet's picks, query the search text; reset starts over.
     * sortBy may be null.
     */
    void fetchCourses(boolean reset, String query, HashMap<String, String> filterParams,
                      HashMap<String, String> selectedFilters, String sortBy);

    /**
     * True from the start of a fetch until its page or error arrives.
     */
    boolean isLoading();

    /**
     * False once a page came back shorter than the page size.
     */
    boolean hasMoreCourses();

    /** The store tab (top category) shown; loads its subcategories and filters. */
    void setTabCategoryId(int tabCategoryId);

    void setSelectedCategoryIds(ArrayList<String> categoryIds);
}
