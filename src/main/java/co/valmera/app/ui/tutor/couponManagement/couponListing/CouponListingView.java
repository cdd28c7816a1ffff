/*
 * Callbacks for the coupon list screen: pages of coupons, the result of a delete or status change,
 * and taps on a row or its options; toast hands a message to showToast.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponUpdateResponse;

public interface CouponListingView extends MvpView {

    /**
     * clearList is the presenter's refresh flag; searchQuery is the query that produced this page.
     */
    void onCouponsFetched(boolean clearList, CouponListingBaseModel couponListingBaseModel, String searchQuery);

    /** isDeleteSuccess null or false: the status was changed to isActive. */
    void onCouponUpdated(CouponUpdateResponse couponUpdateResponse, Boolean isDeleteSuccess, boolean isActive);

    void onCouponClicked(CouponListingModel couponListingModel);

    void onCouponOptionsClicked(CouponListingModel couponListingModel);

    /** Short message to the user (BaseActivity has no toast of its own). */
    default void toast(String message) {
        showToast(message);
    }
}
