/*
 * Contract for the code step of coupon creation; attachView is a default that only forwards to
 * onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponCreatePresenter<V extends CouponCreateView> extends MvpPresenter<V> {

    /** Whether the code is still free for a new coupon. */
    void checkCouponCode(String couponCode);

    default void attachView(V view) {
        onAttach(view);
    }
}
