/*
 * Contract for loading one coupon's change history by code, with attachView forwarding to
 * onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponHistoryPresenter<V extends CouponHistoryView> extends MvpPresenter<V> {

    void loadCouponHistory(String couponCode);

    default void attachView(V view) {
        onAttach(view);
    }
}
