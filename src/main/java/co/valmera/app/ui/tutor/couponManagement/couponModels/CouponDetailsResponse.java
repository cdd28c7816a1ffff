/*
 * Holds one coupon's overview under detail; the nested Detail mixes plain strings,
 * server-formatted CouponField values and CouponBadge values.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/**
 * One coupon's overview. list holds, in order: usage till date, total students, assigned courses
 * ("All" or a count), minimum order value, usage limit, usage per student.
 */
public class CouponDetailsResponse {
    private Detail detail;

    public Detail getDetail() { return detail; }

    public static class Detail {
        private String name;
        private String label;
        private String type;
        /**
         * A primitive float, so an absent value reads as 0 rather than null.
         */
        private float discountValue;
        private String createdBy;
        private String startDateTime;
        private String endDateTime;
        /**
         * code and couponType come as labelled CouponField values rather than plain strings, so
         * their display text and colour travel with them.
         */
        private CouponField code;
        private CouponField couponType;
        /**
         * status and badge are separate CouponBadge values, each with its own text and colour.
         */
        private CouponBadge status;
        private CouponBadge badge;
        /**
         * Each entry's meaning rests on its position in the order given above, so a shorter or
         * reordered list changes what each index stands for.
         */
        private ArrayList<CouponField> list;

        public String getName() { return name; }

        public String getLabel() { return label; }

        public String getType() { return type; }

        public float getDiscountValue() { return discountValue; }

        public String getCreatedBy() { return createdBy; }

        public String getStartDateTime() { return startDateTime; }

        public String getEndDateTime() { return endDateTime; }

        public CouponField getCode() { return code; }

        public CouponField getCouponType() { return couponType; }

        public CouponBadge getStatus() { return status; }

        public CouponBadge getBadge() { return badge; }

        public ArrayList<CouponField> getList() { return list; }
    }
}
