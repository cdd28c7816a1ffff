/*
 * Outcome of a code check: "available" carries the code that was checked, and "not available"
 * carries the response holding the existing coupon.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

public interface CouponCreateView extends MvpView {

    void onCouponCodeAvailable(String couponCode);

    void onCouponCodeNotAvailable(CouponBaseModel couponModel);
}
