/*
 * Both requests start from one contact body (email or mobile, name and the view's org id), show
 * the loading state and run through the presenter's CompositeDisposable. The tutor lead adds the
 * tutor role type and an optional email, and on success tells the view that onboarding comes next.
 * The appointment adds the date and the view's app version, and on success shows a toast and the
 * later dialog. Both share one failure path, and every callback returns early once the view is
 * detached.
 */
package co.valmera.app.ui.common.signupType;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A new contact who picks "tutor" is registered as a tutor lead (tutor accounts are set up by the
 * org), then books an onboarding / demo appointment.
 */
public class SignUpTypePresenterImpl<V extends SignUpTypeView> extends BasePresenter<V> implements SignUpTypePresenter<V> {

    @Inject
    public SignUpTypePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void signUpAsTutor(String mobileOrEmail, String name, String email) {
        JsonObject body = contactBody(mobileOrEmail, name);
        body.addProperty("type", AppConstants.UserRole.TUTOR.getValue());
        // When the contact itself was an email, this second "email" key replaces it in the body,
        // so the separate email wins.
        if (email != null && !email.isEmpty()) body.addProperty("email", email);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .registerTutorLead(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onOnboardingRequested();
                }, this::onRequestFailed));
    }

    @Override
    public void requestAppointment(String mobileOrEmail, String name, String date) {
        JsonObject body = contactBody(mobileOrEmail, name);
        body.addProperty("date", date);
        // Views that do not override getAppVersionCode send 0 here.
        body.addProperty("appVersion", getMvpView().getAppVersionCode());
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .requestTutorAppointment(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onAppointmentRequested, this::onRequestFailed));
    }

    private void onAppointmentRequested(BaseResponseModel response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showToast("Appointment requested. We will call you on the chosen date.");
        getMvpView().showLaterDialog();
    }

    private void onRequestFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Errors other than a RetrofitException reach onApiError as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }

    /** The contact goes as email when it has an "@", as mobile otherwise. */
    private JsonObject contactBody(String mobileOrEmail, String name) {
        JsonObject body = new JsonObject();
        if (mobileOrEmail != null && mobileOrEmail.contains("@")) {
            body.addProperty("email", mobileOrEmail);
        } else {
            body.addProperty("mobile", mobileOrEmail);
        }
        body.addProperty("name", name);
        // This calls the view, so every request needs the view attached when it is started.
        body.addProperty("orgId", getMvpView().getOrgId());
        return body;
    }

    @Override
    public String formatDate(Calendar calendar, String format) {
        if (calendar == null) return "";
        // The date is formatted with the device locale, so month and day names follow its
        // language; a malformed pattern makes SimpleDateFormat throw.
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }
}
