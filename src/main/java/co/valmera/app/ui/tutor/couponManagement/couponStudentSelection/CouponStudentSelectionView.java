/*
 * Callbacks for the coupon student step. They deliver a page of students (pageReset marks a first
 * page), the filter options, the result of saving the coupon, and the result of changing its
 * student list.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

public interface CouponStudentSelectionView extends MvpView {

    void onStudentsLoaded(boolean pageReset, CouponSelectionModel couponSelectionModel);

    void onFilterModelLoaded(GenericFiltersModel genericFiltersModel);

    void onCouponSaved(CouponBaseModel couponBaseModel);

    void onCouponStudentsUpdated(CouponBaseModel couponBaseModel);
}
