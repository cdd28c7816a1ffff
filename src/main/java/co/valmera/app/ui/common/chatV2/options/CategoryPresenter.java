/*
 * Contract for the category picker's presenter. The top-level load and the subcategory load both
 * end in the same view callback, and the final step submits the picked category ids.
 */
package co.valmera.app.ui.common.chatV2.options;

import co.valmera.app.data.model.chatV2.Category;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.HashSet;

public interface CategoryPresenter<V extends CategoryView> extends MvpPresenter<V> {

    /** Loads the top-level interest categories. */
    void fetchCategories();

    /** Loads the subcategories of the picked categories. */
    void onNextStep(HashSet<Category> selectedCategories);

    /** Saves the final pick; the user is added to the matching community groups. */
    void onCategoriesChanged(HashSet<Category> selectedCategories);
}
