package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails;

import com.google.gson.JsonArray;

import java.util.HashMap;

import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface CouponCourseDetailsPresenter<V extends CouponCourseDetailsView> extends MvpPresenter<V> {

    /**
     * The tutor's store courses a coupon can apply to (fresh: first page), searched and filtered;
     * with couponCode, the courses already chosen for that coupon come marked.
     */
    void loadCourses(boolean fresh, String searchTerm, HashMap<String, String> filterParams, HashMap<String, String> selectedFilters, String couponCode);

    /** Loads the course filters of the given filter tab. */
    void setTab(int tab);

    boolean hasMore();

    boolean isLoading();

    /** Creates the coupon, or saves the edited one. */
    void saveCoupon(CouponCreateModel coupon, boolean isEdit);

    /** Adds/removes courses of an existing coupon (events: the ticks and unticks made). */
    void updateCourses(JsonArray events, String couponCode);
}
