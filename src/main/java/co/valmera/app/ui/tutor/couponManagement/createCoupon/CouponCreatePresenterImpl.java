/*
 * Checks whether a coupon code is free by fetching the coupon with that code. If a coupon is
 * found, the code is reported as not available along with the full response. Any other result
 * reports it as available, passing the code that was checked. The request runs on io, returns on
 * ui and is held in the shared CompositeDisposable.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** Step 2 of creating a coupon: a free coupon code. */
public class CouponCreatePresenterImpl<V extends CouponCreateView> extends BasePresenter<V> implements CouponCreatePresenter<V> {

    @Inject
    public CouponCreatePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void checkCouponCode(String couponCode) {
        // No loading indicator is shown for the check. A second check made while one is pending
        // runs alongside it, and each reports on its own.
        getCompositeDisposable().add(getDataManager()
                .checkCouponCode(getDataManager().getAccessToken(), couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // After the attach check, a null response, or one with no coupon inside, is
                    // treated as a free code.
                    if (!isViewAttached()) return;
                    // an existing coupon with this code means the code is taken
                    if (response != null && response.getCouponResponse() != null && response.getCouponResponse().getCoupon() != null)
                        getMvpView().onCouponCodeNotAvailable(response);
                    else
                        getMvpView().onCouponCodeAvailable(couponCode);
                }, this::onError));
    }

    /**
     * A failed request reports neither available nor not available; the view only gets the shared
     * API error handling.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
