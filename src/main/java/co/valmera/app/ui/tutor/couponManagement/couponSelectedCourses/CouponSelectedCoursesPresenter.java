/*
 * Contract for paging through a coupon's courses: loadCourses fetches, while hasNextPage and
 * isLoading let a caller decide whether another page should be requested.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponSelectedCoursesPresenter<V extends CouponSelectedCoursesView> extends MvpPresenter<V> {

    /** refresh: the first page again. */
    void loadCourses(boolean refresh, String couponCode);

    boolean hasNextPage();

    boolean isLoading();

    default void attachView(V view) {
        onAttach(view);
    }
}
