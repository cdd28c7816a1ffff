/*
 * Callbacks a presenter makes into the coupon course-details screen: a page of courses flagged by
 * isFreshSearch, the generic filter options, and the coupon returned after a save or a course
 * update.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails;

import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

public interface CouponCourseDetailsView extends MvpView {

    void onCoursesLoaded(boolean isFreshSearch, CourseListModel response);

    void onGenericFiltersLoaded(GenericFiltersModel genericFiltersModel);

    void onCouponSaved(CouponBaseModel couponBaseModel);

    void onCouponCoursesUpdated(CouponBaseModel couponBaseModel);
}
