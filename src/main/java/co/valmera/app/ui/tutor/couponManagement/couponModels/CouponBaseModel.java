/*
 * Wraps one coupon twice: getCouponResponse().getCoupon() reaches the CouponListModel, and either
 * level is null when never set.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** Answer of fetching or saving one coupon. */
public class CouponBaseModel {
    private CouponResponse couponResponse;

    public CouponResponse getCouponResponse() { return couponResponse; }

    public static class CouponResponse {
        private CouponListModel coupon;

        public CouponListModel getCoupon() { return coupon; }
    }
}
