/*
 * Pages through a coupon's redemptions using an offset. Each loadRedemptions call requests 20
 * items starting at the current offset. On success it moves the offset by the number of list items
 * and keeps paging only after a full page. hasMore and isLoading expose that state to the caller.
 * Requests run on io, return on ui and are held in the shared CompositeDisposable. A failure
 * clears loading before the shared API error handling runs.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails;

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** The uses of a coupon, 20 a page. */
public class CouponUsagePresenterImpl<V extends CouponUsageView> extends BasePresenter<V> implements CouponUsagePresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Redemptions received so far; sent as the next request's offset.
     */
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    @Inject
    public CouponUsagePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadRedemptions(boolean refresh, String couponCode) {
        // A refresh resets only the offset; a call without it continues from where the last page
        // ended.
        if (refresh) offset = 0;
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponRedemptions(getDataManager().getAccessToken(), couponCode, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((CouponRedemptionBaseModel response) -> {
                    // Cleared even when the view has gone, so isLoading does not stay true for the
                    // next call.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // If the response, its data or its list is null, the page counts as 0 items
                    // and paging ends.
                    int size = response == null || response.getData() == null || response.getData().getList() == null ? 0 : response.getData().getList().size();
                    // For example, offset 40 with 20 items gives offset 60 and hasMore stays true;
                    // 13 items gives offset 53 and hasMore false.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    // The refresh flag reaches the view as isFirstPage.
                    getMvpView().onRedemptionsFetched(refresh, response);
                }, this::onError));
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private void onError(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
