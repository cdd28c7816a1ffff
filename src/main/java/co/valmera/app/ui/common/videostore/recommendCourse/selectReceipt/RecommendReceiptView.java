/*
 * Declares what the recipient picker receives: a page of users with whether it starts the list,
 * the loaded filters, and an error text.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt;

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel;

public interface RecommendReceiptView extends MvpView {

    void showRecommendUsers(boolean isRefresh, RecommendUserResponseModel.RecommendUserResponse recommendUserResponse);

    void onFiltersLoaded(GenericFiltersModel genericFiltersModel);

    void showError(String errorMessage);
}
