/*
 * Asks the server to send or resend a one-time code and reports the outcome to an OtpView.
 * requestOtp and resendOtp check connectivity, hide the resend options and build a JSON body. They
 * call generateOtp or retryOtp on the DataManager on the io scheduler and handle the result on the
 * ui scheduler, adding each subscription to the composite disposable. On success the view gets the
 * response data, a message for the channel used, and a countdown reset and start. On error the
 * view's error callback runs, followed by the base class's API error handling.
 */
package co.valmera.app.ui.common.otp;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class OtpPresenterImpl<V extends OtpView> extends BasePresenter<V> implements OtpPresenter<V> {

    @Inject
    public OtpPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void requestOtp(String mobileOrEmail, String countryCode, int orgId, int logInType) {
        // Offline, the first request also reports a generate error to the view, while a resend
        // only shows the toast.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onOtpGenerateError();
            getMvpView().showToastRes(R.string.no_internet_error);
            return;
        }
        getMvpView().showSnackbarFromRes(R.string.lbl_otp_generate_msg);
        // Hiding the resend options brings the counter back into view while the request is
        // pending.
        getMvpView().showResendOptions(false);
        getCompositeDisposable().add(getDataManager()
                .generateOtp(buildRequestBody(mobileOrEmail, countryCode, orgId, logInType, false, false))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(generateOtp -> handleOtpSuccess(generateOtp, logInType, false), this::handleOtpError));
    }

    @Override
    public void resendOtp(String mobileOrEmail, String countryCode, int orgId, int logInType, boolean viaVoice) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().showToastRes(R.string.no_internet_error);
            return;
        }

        getMvpView().showSnackbarFromRes(R.string.lbl_otp_generate_msg);
        getMvpView().showResendOptions(false);
        getCompositeDisposable().add(getDataManager()
                .retryOtp(buildRequestBody(mobileOrEmail, countryCode, orgId, logInType, true, viaVoice))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(generateOtp -> handleOtpSuccess(generateOtp, logInType, viaVoice), this::handleOtpError));
    }

    private void handleOtpSuccess(GenerateOtp generateOtp, int logInType, boolean viaVoice) {
        // Results that arrive after the view has detached are dropped.
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onOtpResponse(generateOtp.getData());
        // A voice request takes precedence over the login type when choosing the message.
        if (viaVoice) {
            getMvpView().showSnackbarFromRes(R.string.call_request_successfully);
        } else if (logInType == 0) {
            getMvpView().showSnackbarFromRes(R.string.otp_sent_successfully_mobile);
        } else {
            getMvpView().showSnackbarFromRes(R.string.otp_sent_successfully_email);
        }
        // resetCountdown(false) sets 31 seconds, so the countdown started next shows 30 first.
        getMvpView().resetCountdown(false);
        getMvpView().startCountdown(false);
    }

    private void handleOtpError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onOtpGenerateError();
        // The throwable is passed to the base class's onApiError as a RetrofitException.
        onApiError((RetrofitException) throwable, null, null);
    }

    /**
     * Type 0 adds countryExt, mobile and viaSms=1, type 1 adds email and viaEmail=1, and any other
     * type sends only orgId. For example, a call retry for "9876543210" with code "91" and org 5
     * gives {"countryExt":"91","mobile":"9876543210","viaSms":1,"retryVoice":true,"orgId":5}.
     */
    private JsonObject buildRequestBody(String mobileOrEmail, String countryCode, int orgId, int logInType, boolean setVoice, boolean viaVoice) {
        JsonObject jsonObject = new JsonObject();
        if (logInType == 0) {
            jsonObject.addProperty("countryExt", countryCode);
            jsonObject.addProperty("mobile", mobileOrEmail);
            jsonObject.addProperty("viaSms", 1);
        } else if (logInType == 1) {
            jsonObject.addProperty("email", mobileOrEmail);
            jsonObject.addProperty("viaEmail", 1);
        }
        // Only resends carry retryVoice; the first request leaves it out.
        if (setVoice)
            jsonObject.addProperty("retryVoice", viaVoice);
        jsonObject.addProperty("orgId", orgId);
        return jsonObject;
    }
}
