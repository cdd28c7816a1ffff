/*
 * Contract for paging through the students of one coupon. Callers can check hasMorePages and
 * isLoading before they ask for the next page.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponStudentDetailsPresenter<V extends CouponStudentDetailsView> extends MvpPresenter<V> {

    /** refresh: the first page again. */
    void fetchStudents(boolean refresh, String couponCode);

    boolean hasMorePages();

    boolean isLoading();
}
