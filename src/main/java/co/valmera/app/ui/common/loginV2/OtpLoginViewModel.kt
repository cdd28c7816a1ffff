/*
 * Drives the OTP login sheet through three independent LiveData streams: org settings, OTP
 * generation or resend, and verification. Each stream is set to LOADING on the main thread before
 * its request and to SUCCESS or ERROR when the request ends. generateOtp and resendOtp share
 * requestOtp and buildOtpBody, which pick the endpoint and the mobile or email field set.
 * verifyOtp reuses the same body builder and adds the code, the session id and the
 * verificationOnly flag. Every request runs on io, delivers on ui and is held in the
 * BaseViewModel's CompositeDisposable, which onCleared disposes.
 */
package co.valmera.app.ui.common.loginV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import com.google.gson.JsonObject
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * The login sheet's model: the org's login settings, generating / resending an OTP (by SMS,
 * email or a voice call) and verifying it. A verified registered user gets a stored session; an
 * unregistered contact gets the token to sign up with.
 */
class OtpLoginViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseViewModel: BaseViewModel
) : ViewModel() {

    private val otpResponse = MutableLiveData<Resource<GenerateOtp.GenerateOtpResponse>>()
    private val orgSettings = MutableLiveData<Resource<OrgSettingsResponse.OrgSettings>>()
    /**
     * SUCCESS carries the server's LoginData even for a new user, whose session is not stored, so
     * observers must check isNewUser themselves.
     */
    private val verification = MutableLiveData<Resource<LoginResponse.LoginData>>()
    /**
     * Created once per model and exposed through phoneStore(). It keeps nothing but the
     * DataManager.
     */
    private val phoneStore = PhoneStore(dataManager)

    fun otpResponseLiveData(): LiveData<Resource<GenerateOtp.GenerateOtpResponse>> = otpResponse

    fun orgSettingsLiveData(): LiveData<Resource<OrgSettingsResponse.OrgSettings>> = orgSettings

    fun verificationLiveData(): LiveData<Resource<LoginResponse.LoginData>> = verification

    fun phoneStore(): PhoneStore = phoneStore

    fun getBaseViewModel(): BaseViewModel = baseViewModel

    /**
     * Along with the org id and code, it sends the device's default locale country and time zone
     * id. For example, a device set to en_IN in Asia/Kolkata sends "IN" and "Asia/Kolkata".
     */
    fun fetchOrgSettings(orgId: Int, orgCode: String) {
        orgSettings.value = Resource(ResourceStatus.LOADING, null, null)
        baseViewModel.getCompositeDisposable().add(
            dataManager.getOrgSettings(orgId, orgCode, Locale.getDefault().country, TimeZone.getDefault().id)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: OrgSettingsResponse ->
                    orgSettings.value = Resource(ResourceStatus.SUCCESS, response.data, null)
                }, { throwable ->
                    orgSettings.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    fun generateOtp(phoneOrEmail: String, countryCode: String, orgId: Int, logInType: Int, isResendOtp: Boolean) {
        // isResendOtp does two things here: it adds retryVoice as false to the body, and it routes
        // the call to retryOtp instead of generateOtp. A first request carries no retryVoice field
        // at all.
        requestOtp(buildOtpBody(phoneOrEmail, countryCode, orgId, logInType, isResendOtp, false), isResendOtp)
    }

    /** Asks for a new code; viaCall asks for it by a voice call instead of SMS/email. */
    fun resendOtp(phoneOrEmail: String, countryCode: String, orgId: Int, logInType: Int, viaCall: Boolean) {
        // This is always a retry: setVoice is true, so retryVoice carries viaCall, and requestOtp
        // uses the retry endpoint.
        requestOtp(buildOtpBody(phoneOrEmail, countryCode, orgId, logInType, true, viaCall), true)
    }

    private fun requestOtp(body: JsonObject, isResend: Boolean) {
        // A new request replaces the result already shown. An earlier request still in flight can
        // still write its own result afterwards, so the last one to finish wins.
        otpResponse.value = Resource(ResourceStatus.LOADING, null, null)
        // isResend alone picks the endpoint; the body already says how the code is delivered.
        val request = if (isResend) dataManager.retryOtp(body) else dataManager.generateOtp(body)
        baseViewModel.getCompositeDisposable().add(
            request.subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: GenerateOtp ->
                    otpResponse.value = Resource(ResourceStatus.SUCCESS, response.data, null)
                }, { throwable ->
                    otpResponse.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    /**
     * Checks the code for the contact and OTP session. A registered user's session is stored
     * here, unless only the verification itself was asked for (verificationOnly).
     */
    fun verifyOtp(phoneOrEmail: String, otp: String, logInType: Int, sessionId: Long, orgId: Int, verificationOnly: Boolean) {
        verification.value = Resource(ResourceStatus.LOADING, null, null)
        // The contact fields come from buildOtpBody without retryVoice. The code, the OTP session
        // id and verificationOnly are then added to that same object.
        val body = buildOtpBody(phoneOrEmail, "91", orgId, logInType, false, false).apply {
            addProperty("otp", otp)
            addProperty("sessionId", sessionId)
            addProperty("verificationOnly", verificationOnly)
        }
        baseViewModel.getCompositeDisposable().add(
            dataManager.verifyOtp(body)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: LoginResponse ->
                    val data = response.data
                    // A session is stored only when data is present, isNewUser is anything other
                    // than 1, and verificationOnly is false. SUCCESS is posted in every case, even
                    // when data is null.
                    if (data != null && data.isNewUser != 1 && !verificationOnly) {
                        baseViewModel.saveLoginSession(data)
                    }
                    verification.value = Resource(ResourceStatus.SUCCESS, data, null)
                }, { throwable ->
                    verification.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    /**
     * Mobile fields for logInType 0, email fields for 1, as the OTP endpoints expect. The OTP
     * screen always passes 0, so an email address is recognised by its "@".
     */
    private fun buildOtpBody(phoneOrEmail: String, countryCode: String, orgId: Int, logInType: Int,
                             setVoice: Boolean, viaVoice: Boolean): JsonObject {
        return JsonObject().apply {
            if (logInType == 0 && !phoneOrEmail.contains("@")) {
                addProperty("countryExt", countryCode)
                addProperty("mobile", phoneOrEmail)
                addProperty("viaSms", 1)
            } else {
                addProperty("email", phoneOrEmail)
                addProperty("viaEmail", 1)
            }
            // retryVoice is written only for resends, so a first OTP request and a verification
            // never carry it.
            if (setVoice) addProperty("retryVoice", viaVoice)
            addProperty("orgId", orgId)
        }
    }

    /**
     * Cancels any settings, OTP or verification request still running, so none of the three
     * LiveData is written after clearing.
     */
    override fun onCleared() {
        baseViewModel.getCompositeDisposable().dispose()
        super.onCleared()
    }
}

/** Keeps the mobile number the user is verifying, so a later screen can offer it again. */
class PhoneStore(private val dataManager: DataManager) {

    /**
     * Overwrites any number saved earlier under the same key. This class only writes the value and
     * never reads it.
     */
    fun save(phone: String) {
        dataManager.savePreference(KEY_VERIFIED_MOBILE, phone)
    }

    companion object {
        /**
         * Preference key for the saved number. Renaming it leaves numbers saved under the old key
         * unread.
         */
        const val KEY_VERIFIED_MOBILE = "PREF_KEY_VERIFIED_MOBILE"
    }
}
