/*
 * Contract for the credit-history screen's presenter: loading pages, reporting the paging state,
 * formatting dates, and supplying the tutor flag and the toolbar deeplink.
 */
package co.valmera.app.ui.common.creditmanagement;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface CreditHistoryMvpPresenter<V extends CreditManagementView> extends MvpPresenter<V> {

    void loadHistory();

    boolean hasMore();

    boolean isLoading();

    void setLoading(boolean loading);

    String formatDate(String date);

    boolean isTutor();

    DeeplinkModel getToolbarDeeplink();
}
