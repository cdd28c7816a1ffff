/*
 * Contract for the coupon details screen, keyed by coupon code: one fetch, three limit updates, an
 * on/off switch and deletion. attachView is a default that only calls onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails;

import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of a coupon's overview. Limits of -1 mean unlimited.
 */
public interface Presenter<V extends CouponDetailsView> extends MvpPresenter<V> {

    void fetchCouponDetails(String couponCode);

    void updateMinOrderValue(String couponCode, float minOrderValue);

    void updateUsageLimit(String couponCode, int usageLimit);

    void updateUsagePerStudent(String couponCode, int usagePerStudent);

    void toggleActive(String couponCode, boolean active);

    void deleteCoupon(String couponCode);

    default void attachView(V view) {
        onAttach(view);
    }
}
