/*
 * Contract for the paged coupon list: fetching pages, the two flags a caller reads before asking
 * for another page, delete, and toggling active status.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponListingPresenter<V extends CouponListingView> extends MvpPresenter<V> {

    /** refresh: the first page again; query filters by name or code. */
    void getCoupons(boolean refresh, String query);

    boolean isLoadingMore();

    boolean hasMorePages();

    void deleteCoupon(String couponCode);

    void updateStatus(String couponCode, boolean active);
}
