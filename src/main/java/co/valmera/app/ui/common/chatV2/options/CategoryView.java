/*
 * Receives one level of categories to show, then the message and optional deeplink after the final
 * pick is submitted.
 */
package co.valmera.app.ui.common.chatV2.options;

import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.MvpView;

public interface CategoryView extends MvpView {

    void setCategoryResponse(CategoryResponseModel.CategoryResponse response);

    void showThankYou(String text, DeeplinkModel deeplink);
}
