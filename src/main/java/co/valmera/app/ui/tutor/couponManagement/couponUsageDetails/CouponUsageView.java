/*
 * Receives each page of redemptions; isFirstPage carries the refresh flag of the request.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;

public interface CouponUsageView extends MvpView {

    void onRedemptionsFetched(boolean isFirstPage, CouponRedemptionBaseModel data);
}
