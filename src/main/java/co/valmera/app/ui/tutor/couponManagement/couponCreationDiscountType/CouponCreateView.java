/*
 * Receives the coupon fetched for editing and whether an entered percentage passed its range
 * check.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

public interface CouponCreateView extends MvpView {

    void onCouponFetched(CouponBaseModel model);

    void onDiscountValidated(Boolean isValid);
}
