/*
 * Nests a page under coupon: totalCount is the server's overall count, while list.size() is what
 * the listing presenter uses to advance offset.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/** A page of the tutor's coupons. */
public class CouponListingBaseModel {
    private CouponList coupon;

    public CouponList getCoupon() { return coupon; }

    public static class CouponList {
        private int totalCount;
        private ArrayList<CouponListingModel> list;

        public int getTotalCount() { return totalCount; }

        public ArrayList<CouponListingModel> getList() { return list; }
    }
}
