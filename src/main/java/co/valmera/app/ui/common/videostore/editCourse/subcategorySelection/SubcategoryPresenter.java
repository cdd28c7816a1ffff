/*
 * Declares the subcategory picker's actions: list a category's subcategories and create a new one
 * under it.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection;

import co.valmera.app.ui.base.MvpPresenter;

public interface SubcategoryPresenter<V extends SubcategoryView> extends MvpPresenter<V> {

    /** The subcategories of a category. */
    void fetchCategories(int categoryId);

    void createSubCategory(int categoryId, String name);
}
