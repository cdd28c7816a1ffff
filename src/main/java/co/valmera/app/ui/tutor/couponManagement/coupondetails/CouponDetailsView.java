/*
 * Callbacks for the coupon details screen. They deliver the loaded details, a status change or
 * deletion (told apart by isDeleted, with reactivate carrying the requested active state), and a
 * finished limit change identified by type.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponDetailsResponse;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponUpdateResponse;

public interface CouponDetailsView extends MvpView {

    void onCouponDetailsLoaded(CouponDetailsResponse couponDetails);

    void onCouponStatusChanged(CouponUpdateResponse response, Boolean isDeleted, boolean reactivate);

    /** type: 0 minimum order value, 1 usage limit, 2 usage per student. */
    void onCouponActionCompleted(CouponUpdateResponse response, int type);
}
