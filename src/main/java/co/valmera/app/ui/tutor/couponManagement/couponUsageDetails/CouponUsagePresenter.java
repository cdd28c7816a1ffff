/*
 * Contract for paging through a coupon's redemptions. attachView is a default that only calls
 * onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponUsagePresenter<V extends CouponUsageView> extends MvpPresenter<V> {

    /** refresh: the first page again. */
    void loadRedemptions(boolean refresh, String couponCode);

    boolean hasMore();

    boolean isLoading();

    default void attachView(V view) {
        onAttach(view);
    }
}
