/*
 * Contract for the student step of a coupon. It covers paging and filtering the students, loading
 * the filter options, saving the coupon itself, and changing the student list of a coupon that
 * already exists. isNextPageAvailable and isLoading let a caller decide when to request the next
 * page.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection;

import com.google.gson.JsonArray;

import java.util.HashMap;

import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface StudentSelectionPresenter<V extends CouponStudentSelectionView> extends MvpPresenter<V> {

    /** The students a coupon can be given to (reset: first page), searched and filtered. */
    void fetchUsers(boolean reset, String searchQuery, HashMap<String, String> selectedFilters);

    void loadFilterData();

    boolean isNextPageAvailable();

    boolean isLoading();

    /** Creates the coupon, or saves the edited one. */
    void addCoupon(CouponCreateModel coupon, boolean isEdit);

    /** Adds/removes students of an existing coupon (events: the ticks and unticks made). */
    void courseStudentSubmit(JsonArray events, String couponCode);
}
