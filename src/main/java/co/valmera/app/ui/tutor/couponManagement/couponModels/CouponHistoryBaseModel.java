/*
 * Nests the history under listModel: getListModel().getList() gives the changes, with label
 * alongside.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.ArrayList;

/** A coupon's history with its discount label. */
public class CouponHistoryBaseModel {
    private ListModel listModel;

    public ListModel getListModel() { return listModel; }

    public static class ListModel {
        private String label;
        /**
         * Null when the server sends no list.
         */
        private ArrayList<CouponHistoryModel> list;

        public String getLabel() { return label; }

        public ArrayList<CouponHistoryModel> getList() { return list; }
    }
}
