/*
 * Pages through the tutor's coupons and changes single coupons. getCoupons keeps offset, hasMore
 * and loadingMore across calls: each answer advances offset by the rows it carried and sets
 * hasMore from whether the page came back full. getCoupons itself consults neither flag. Delete
 * and status changes both report through onCouponUpdated, told apart by its last two arguments.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutor's coupons, 20 a page, with activate/deactivate and delete.
 */
public class CouponListingPresenterImpl<V extends CouponListingView> extends BasePresenter<V> implements CouponListingPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Rows already received; the next page is requested from here.
     */
    private int offset = 0;
    /**
     * True until a page returns fewer than PAGE_SIZE rows.
     */
    private boolean hasMore = true;
    /**
     * Set when a request starts and cleared when it answers or fails, even if the view has
     * detached.
     */
    private boolean loadingMore = false;

    @Inject
    public CouponListingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void getCoupons(boolean refresh, String query) {
        // A refresh restarts at row 0; hasMore keeps its old value until the answer sets it.
        if (refresh) offset = 0;
        loadingMore = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCoupons(getDataManager().getAccessToken(), PAGE_SIZE, offset, query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check so the flag does not stay true once the view
                    // has gone.
                    loadingMore = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing response, coupon object or list counts as an empty page.
                    int size = response == null || response.getCoupon() == null || response.getCoupon().getList() == null ? 0 : response.getCoupon().getList().size();
                    // Example: offset 20 and 20 rows back gives hasMore true and offset 40; 7 rows
                    // gives false and offset 27. A last page of exactly 20 still reports hasMore,
                    // and the following empty page turns it off.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    // refresh goes back as clearList, together with the query that produced this
                    // page.
                    getMvpView().onCouponsFetched(refresh, response, query);
                }, throwable -> {
                    loadingMore = false;
                    onError(throwable);
                }));
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public void deleteCoupon(String couponCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteCoupon(getDataManager().getAccessToken(), couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // isDeleteSuccess true with isActive false signals a delete.
                    getMvpView().onCouponUpdated(response, true, false);
                }, this::onError));
    }

    @Override
    public void updateStatus(String couponCode, boolean active) {
        JsonObject body = new JsonObject();
        // The body carries only isActive, for example {"isActive":false} to deactivate.
        body.addProperty("isActive", active);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCouponSettings(getDataManager().getAccessToken(), couponCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponUpdated(response, false, active);
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPONS");
    }
}
