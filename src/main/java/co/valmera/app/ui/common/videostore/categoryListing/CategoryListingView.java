/*
 * Receives a store tab's loaded categories from the category listing presenter.
 */
package co.valmera.app.ui.common.videostore.categoryListing;

import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel;
import co.valmera.app.ui.base.MvpView;

public interface CategoryListingView extends MvpView {

    void onCategoriesLoaded(GetCategoryResponseModel.CategoryList categories);
}
