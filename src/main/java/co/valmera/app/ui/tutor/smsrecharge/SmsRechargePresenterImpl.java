/*
 * Fetches SMS and live-class balances and sends recharge requests for the premium recharge screen.
 * Every public method first checks isPremiumTutor; the fetches then return silently, while the
 * recharges show a toast. Both recharges build their request with rechargeBody and route failures
 * through onError, and each product reports success through its own view callback.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Premium tutors only (the screen closes for others). A recharge is only sent with the id of a
 * completed payment; the server verifies the payment before crediting.
 */
public class SmsRechargePresenterImpl<V extends SmsRechargeView> extends BasePresenter<V> implements SmsRechargePresenter<V> {

    @Inject
    public SmsRechargePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchSmsDetails() {
        // Non-premium users get no request and no loading indicator.
        if (!isPremiumTutor()) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getSmsDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without data leaves the view untouched apart from hiding loading.
                    if (response != null && response.getData() != null) getMvpView().showSmsDetails(response.getData());
                }, throwable -> onError(throwable, "API_SMS_DETAILS")));
    }

    @Override
    public void fetchLiveStreamDetails() {
        if (!isPremiumTutor()) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getLiveStreamCredits(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Unlike the SMS path, the view receives the whole response rather than just
                    // its data, once data is present.
                    if (response != null && response.getData() != null) getMvpView().showLiveDetails(response);
                }, throwable -> onError(throwable, "API_LIVE_CREDITS")));
    }

    /**
     * Builds the body shared by both products, carrying the payment id, the amount and the units.
     */
    private JsonObject rechargeBody(String razorpayId, long amount, long units) {
        JsonObject body = new JsonObject();
        body.addProperty("razorpayPaymentId", razorpayId);
        body.addProperty("amount", amount);
        body.addProperty("units", units);
        return body;
    }

    @Override
    public void rechargeSms(String razorpayId, long amount, long units) {
        // Sends nothing unless the user is premium, a payment id is present and units is positive;
        // e.g. units 0 or an empty id only shows the toast. The amount is not checked here.
        if (!isPremiumTutor() || TextUtils.isEmpty(razorpayId) || units <= 0) {
            getMvpView().showToast("Payment not completed");
            return;
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().rechargeSms(getDataManager().getAccessToken(), rechargeBody(razorpayId, amount, units))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Any successful response counts as credited; the body is not read.
                    getMvpView().onSmsRechargeSuccess();
                }, throwable -> onError(throwable, "API_SMS_RECHARGE")));
    }

    @Override
    public void rechargeLiveStream(String razorpayId, long amount, long units) {
        // Same guard as rechargeSms, so a live-class recharge also needs a payment id and at least
        // one unit.
        if (!isPremiumTutor() || TextUtils.isEmpty(razorpayId) || units <= 0) {
            getMvpView().showToast("Payment not completed");
            return;
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().rechargeLiveStream(getDataManager().getAccessToken(), rechargeBody(razorpayId, amount, units))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onLiveRechargeSuccess();
                }, throwable -> onError(throwable, "API_LIVE_RECHARGE")));
    }

    /**
     * Errors arriving after detach are dropped; otherwise loading is hidden and non-Retrofit
     * throwables reach onApiError as null.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
