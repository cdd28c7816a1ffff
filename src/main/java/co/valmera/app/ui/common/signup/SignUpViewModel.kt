/*
 * Builds the sign-up request body, runs it on the IO scheduler and publishes each stage to
 * signUpResource: LOADING first, then SUCCESS with a navigation code or ERROR with the cause.
 * Scheduling, the org id, role checks, session saving and error display all go through the shared
 * BaseViewModel. Its CompositeDisposable holds the request and is disposed when this model is
 * cleared.
 */
package co.valmera.app.ui.common.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Status
import co.valmera.app.ui.common.loginV2.saveLoginSession
import co.valmera.app.ui.common.utils.isEmailValid
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * Registers a new student or parent with the OTP token of the verified contact. The server either
 * creates the account (the session is stored, OPEN_HOME) or asks for the mobile number to be
 * verified first (OPEN_OTP).
 */
class SignUpViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseViewModel: BaseViewModel
) : ViewModel() {

    private val signUpLiveData = MutableLiveData<SignUpResult>()

    val signUpResource: LiveData<SignUpResult>
        get() = signUpLiveData

    fun getBaseViewModel(): BaseViewModel = baseViewModel

    fun isStudent(): Boolean = baseViewModel.isStudent()

    fun isParent(): Boolean = baseViewModel.isParent()

    fun isValidEmail(email: String): Boolean = email.isEmailValid()

    fun submitSignUp(type: Int, name: String, countryExt: String, mobile: String, email: String?,
                     otpToken: String, sessionId: Long) {
        // setValue is synchronous and must run on the main thread, so submitSignUp must be called
        // from it; observers see LOADING before the request starts.
        signUpLiveData.value = SignUpResult(Status.LOADING)
        val body = JsonObject().apply {
            addProperty("type", type)
            addProperty("name", name)
            addProperty("countryExt", countryExt)
            addProperty("mobile", mobile)
            // A null email leaves the key out of the body instead of sending it.
            email?.let { addProperty("email", it) }
            addProperty("otpToken", otpToken)
            addProperty("sessionId", sessionId)
            addProperty("orgId", baseViewModel.getOrgId())
        }
        baseViewModel.getCompositeDisposable().add(
            dataManager.signUpUser(body)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: LoginResponse ->
                    val data = response.data
                    // A null data makes this false and falls through to saveLoginSession; a
                    // required verification returns OPEN_OTP without storing any session.
                    if (data?.isVerificationRequired == 1) {
                        signUpLiveData.value = SignUpResult(Status.SUCCESS, SignupNavigation.OPEN_OTP)
                    } else if (baseViewModel.saveLoginSession(data)) {
                        signUpLiveData.value = SignUpResult(Status.SUCCESS, SignupNavigation.OPEN_HOME)
                    } else {
                        // Reached when saveLoginSession reports false; the observer gets ERROR and
                        // the user gets a message.
                        signUpLiveData.value = SignUpResult(Status.ERROR, error = Exception("Sign up failed"))
                        baseViewModel.showMessage("Sign up failed, please try again")
                    }
                }, { throwable ->
                    signUpLiveData.value = SignUpResult(Status.ERROR, error = throwable)
                    // Errors that are not a RetrofitException are passed as null.
                    baseViewModel.handleError(throwable as? RetrofitException, null, null)
                })
        )
    }

    override fun onCleared() {
        // A disposed CompositeDisposable disposes anything added to it later, so after this the
        // shared BaseViewModel can run no more requests through it.
        baseViewModel.getCompositeDisposable().dispose()
        super.onCleared()
    }
}
