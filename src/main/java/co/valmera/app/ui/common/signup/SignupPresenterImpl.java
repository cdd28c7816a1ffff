/*
 * Builds the sign-up body from the form values and the view's org id, shows the loading state and
 * runs the request through the presenter's CompositeDisposable. The result callbacks return early
 * once the view is detached. Otherwise they hide loading and open the OTP screen, open the home
 * after storing tokens, user and role details, or show an error. The remaining methods answer the
 * screen's questions from the data manager and the base presenter's role checks.
 */
package co.valmera.app.ui.common.signup;

import android.text.TextUtils;
import android.util.Patterns;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * The older sign-up form: registers the user with the OTP token of the verified contact and an
 * optional uploaded picture, stores the session and opens the home, or asks for the mobile number
 * to be verified first.
 */
public class SignupPresenterImpl<V extends SignupView> extends BasePresenter<V> implements SignupPresenter<V> {

    @Inject
    public SignupPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void signup(int logInType, int type, String name, String countryExt, String mobile, String email,
                       String otpToken, String imageUrl, long sessionId) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("name", name);
        body.addProperty("countryExt", countryExt);
        body.addProperty("mobile", mobile);
        // TextUtils.isEmpty treats null and "" alike, so either one omits the email or image key.
        if (!TextUtils.isEmpty(email)) body.addProperty("email", email);
        if (!TextUtils.isEmpty(imageUrl)) body.addProperty("imageUrl", imageUrl);
        body.addProperty("loginType", logInType);
        body.addProperty("otpToken", otpToken);
        body.addProperty("sessionId", sessionId);
        // The org id comes from the view, so the view must be attached when signup is called.
        body.addProperty("orgId", getMvpView().getOrgId());
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .signUpUser(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onSignedUp, this::onSignupFailed));
    }

    private void onSignedUp(LoginResponse response) {
        // The request can finish after the screen has gone; then nothing is shown and no session
        // is stored.
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        LoginResponse.LoginData data = response.getData();
        if (data != null && data.getIsVerificationRequired() == 1) {
            getMvpView().openOtpScreen();
        } else if (data != null && data.getLoginDetails() != null) {
            // The session is saved before navigating, so the home opens with tokens and user
            // details already stored.
            saveSession(data);
            getMvpView().navigateToHome();
        } else {
            // Covers both a null data and a data without login details.
            getMvpView().onError("Sign up failed, please try again");
        }
    }

    private void onSignupFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }

    private void saveSession(LoginResponse.LoginData data) {
        UserLoginDetails details = data.getLoginDetails();
        saveTokens(details);
        saveUserDetails(details);
        // A missing user yields -1 as the type, which is then compared with the role values like
        // any other type.
        int type = details.getUser() != null ? details.getUser().getType() : -1;
        if (type == AppConstants.UserRole.TUTOR.getValue()) {
            saveTutorDetails(data.getTutorDetails());
        } else if (type == AppConstants.UserRole.STUDENT.getValue() && data.getStudentDetails() != null) {
            saveStudentDetails(data.getStudentDetails());
        } else if (type == AppConstants.UserRole.PARENT.getValue() && data.getParentDetails() != null) {
            saveParentDetails(data.getParentDetails());
        }
    }

    @Override
    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public String getAuthToken() {
        return getDataManager().getAuthToken();
    }

    @Override
    public boolean isStudentLoggedIn() {
        return isStudent();
    }

    /** A new parent checks / links the children first. */
    @Override
    public boolean isCheckUserRequired() {
        return isParent();
    }
}
