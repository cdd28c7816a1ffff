/*
 * Marker view for the coupon share screen; it adds no callbacks to MvpView.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare;

import co.valmera.app.ui.base.MvpView;

public interface CouponShareView extends MvpView {
}
