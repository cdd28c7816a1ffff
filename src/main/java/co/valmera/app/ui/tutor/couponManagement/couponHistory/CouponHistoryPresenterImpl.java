/*
 * Loads a coupon's history by code: showLoading comes first, then the request runs on the io
 * scheduler and its answer arrives on the UI scheduler, where hideLoading and showCouponHistory
 * follow. Failures go through onError, which also hides loading and forwards to onApiError under
 * the API_COUPON tag.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** The changes made to one coupon. */
public class CouponHistoryPresenterImpl<V extends CouponHistoryView> extends BasePresenter<V> implements CouponHistoryPresenter<V> {

    @Inject
    public CouponHistoryPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadCouponHistory(String couponCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponHistory(getDataManager().getAccessToken(), couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A view detached before the answer gets neither hideLoading nor the history.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showCouponHistory(response);
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // A throwable that is not a RetrofitException is passed on as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
