/*
 * Contract for the first coupon-creation step's presenter: load an existing coupon, range-check a
 * percentage discount, and test a picked hour and minute against now or a start time.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType;

import java.util.Calendar;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponCreatePresenter<V extends CouponCreateView> extends MvpPresenter<V> {

    /** The coupon being edited. */
    void fetchCoupon(String couponCode);

    /** A percentage discount must lie in 1..100. */
    void validatePercentageDiscount(int percentage);

    /**
     * True when hour:minute on the day of date is strictly earlier than the current moment.
     */
    boolean isBeforeCurrentTime(Calendar date, int hourOfDay, int minute);

    /** True when hour:minute on the day of date is not after start. */
    boolean isBeforeStartTime(Calendar date, Calendar start, int hourOfDay, int minute);
}
