/*
 * Callbacks of the subcategory picker: the list loaded, the created entry, and the failure text.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface SubcategoryView extends MvpView {

    void onCategoriesLoaded(ArrayList<CategoryResponseModel.CategoryResponse> categories);

    /** The created subcategory. */
    void onItemAdded(ArrayList<NameId> list);

    /**
     * Gets the same message that the presenter shows as a toast.
     */
    void onSubcategoriesError(String errorMessage);
}
