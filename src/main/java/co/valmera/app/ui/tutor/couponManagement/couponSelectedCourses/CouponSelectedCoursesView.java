/*
 * Receives a page of a coupon's courses with clear, the presenter's refresh flag, alongside the
 * whole response.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;

public interface CouponSelectedCoursesView extends MvpView {

    void showCouponData(boolean clear, CouponStudentBaseModel data);
}
