/*
 * Callbacks of the course edit screen: the overview to edit, the store categories, the subcategory
 * picker, and save completion.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface CourseEditView extends MvpView {

    void onOverviewLoaded(GetOverviewModel.OverViewModel overviewModel);

    /** The store's categories a course can be put in. */
    void onCategoryListLoaded(ArrayList<CategoryResponseModel.CategoryResponse> categories);

    /**
     * Comes right after onCategoryListLoaded with the same list, and only when the fetch asked for
     * it.
     */
    void openSubCategorySelection(ArrayList<CategoryResponseModel.CategoryResponse> categories);

    void onCourseUpdated();
}
