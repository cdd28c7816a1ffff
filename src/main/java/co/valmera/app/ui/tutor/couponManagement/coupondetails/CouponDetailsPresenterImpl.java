/*
 * Presenter for a single coupon's screen. It loads the details, changes individual limits,
 * switches the coupon on or off, and deletes it. Each limit change builds a JSON body with one
 * property and goes through updateSetting. updateSetting tags the result with a type number (0, 1
 * or 2) so onCouponActionCompleted knows which limit finished. toggleActive and deleteCoupon
 * report through onCouponStatusChanged instead. All requests run on io, return on ui and share one
 * onError. The class keeps no state between calls.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails;

import com.google.gson.JsonObject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/**
 * One coupon: its overview, limits, status and deletion.
 */
public class CouponDetailsPresenterImpl<V extends CouponDetailsView> extends BasePresenter<V> implements Presenter<V> {

    @Inject
    public CouponDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Shows loading and passes the response to the view unchanged, even when it is null.
     */
    @Override
    public void fetchCouponDetails(String couponCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCouponDetails(getDataManager().getAccessToken(), couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponDetailsLoaded(response);
                }, this::onError));
    }

    /**
     * Shared path for the three limit changes. It shows loading, sends the body to
     * updateCouponSettings and passes type back unchanged. For example, updateUsageLimit(code, 50)
     * sends {"totalLimit":50} and completes with type 1.
     */
    private void updateSetting(String couponCode, JsonObject body, int type) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCouponSettings(getDataManager().getAccessToken(), couponCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponActionCompleted(response, type);
                }, this::onError));
    }

    @Override
    public void updateMinOrderValue(String couponCode, float minOrderValue) {
        JsonObject body = new JsonObject();
        // Sent as a JSON number under minimumCartValueAllowed, and reported as type 0.
        body.addProperty("minimumCartValueAllowed", minOrderValue);
        updateSetting(couponCode, body, 0);
    }

    @Override
    public void updateUsageLimit(String couponCode, int usageLimit) {
        JsonObject body = new JsonObject();
        body.addProperty("totalLimit", usageLimit);
        // The value is sent without any range check, so -1 goes to the server as it is; reported
        // as type 1.
        updateSetting(couponCode, body, 1);
    }

    @Override
    public void updateUsagePerStudent(String couponCode, int usagePerStudent) {
        JsonObject body = new JsonObject();
        body.addProperty("userLimit", usagePerStudent);
        // Sent under userLimit and reported as type 2.
        updateSetting(couponCode, body, 2);
    }

    @Override
    public void toggleActive(String couponCode, boolean active) {
        JsonObject body = new JsonObject();
        body.addProperty("isActive", active);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCouponSettings(getDataManager().getAccessToken(), couponCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // isDeleted is false, and reactivate repeats the state that was requested, not
                    // a value read from the response.
                    getMvpView().onCouponStatusChanged(response, false, active);
                }, this::onError));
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
                    // Deletion always reports isDeleted true and reactivate false, whatever the
                    // response holds.
                    getMvpView().onCouponStatusChanged(response, true, false);
                }, this::onError));
    }

    /**
     * No presenter state needs resetting here. It hides the loading shown by the failed request
     * and forwards the error, tagged API_COUPON.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
