/*
 * Receives each page of a coupon's students, together with the refresh flag the request was made
 * with.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;

public interface CouponStudentDetailsView extends MvpView {

    void onStudentsLoaded(boolean isRefresh, CouponStudentBaseModel data);
}
