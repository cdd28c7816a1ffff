/*
 * Receives a coupon's history, whose ListModel carries the discount label and the list of changes.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel;

public interface CouponHistoryView extends MvpView {

    void showCouponHistory(CouponHistoryBaseModel model);
}
