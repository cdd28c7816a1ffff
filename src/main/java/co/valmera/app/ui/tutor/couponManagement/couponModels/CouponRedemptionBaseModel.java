/*
 * Nests a page under data: total is a primitive int, reading 0 when absent, and list holds the
 * redemptions of this page.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/** A page of a coupon's redemptions. */
public class CouponRedemptionBaseModel {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private int total;
        private ArrayList<CouponRedemptionModel> list;

        public int getTotal() { return total; }

        public ArrayList<CouponRedemptionModel> getList() { return list; }
    }
}
