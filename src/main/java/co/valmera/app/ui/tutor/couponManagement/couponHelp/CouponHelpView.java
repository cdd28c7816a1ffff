/*
 * Marker view for the coupon help screen; it adds nothing to MvpView.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp;

import co.valmera.app.ui.base.MvpView;

public interface CouponHelpView extends MvpView {
}
