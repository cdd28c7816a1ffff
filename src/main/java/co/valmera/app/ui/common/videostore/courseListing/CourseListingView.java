/*
 * Callbacks for the store course listing: course pages, a tab's subcategories, and its filters.
 */
package co.valmera.app.ui.common.videostore.courseListing;

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel;

import java.util.ArrayList;

public interface CourseListingView extends MvpView {

    /** reset: the page replaces the list. */
    void showCourses(boolean reset, CourseListModel courseResponse);

    /**
     * Subcategories of the tab set on the presenter.
     */
    void showSubCategories(ArrayList<CategoryResponseModel.CategoryResponse> categories);

    /**
     * Arrives independently of the subcategories, in either order.
     */
    void showGenericFilters(GenericFiltersModel genericFilterModel);
}
