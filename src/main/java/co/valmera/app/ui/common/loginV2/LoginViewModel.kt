/*
 * Backs the login landing screen. It answers which kind of user is signed in, using the stored
 * login mode and the shared BaseViewModel. It loads the org's details into storage by org code. It
 * also runs a guest login and publishes its progress through one LiveData, first as LOADING and
 * then as SUCCESS or ERROR. Every request runs on the io scheduler, delivers on the ui scheduler
 * and is added to the BaseViewModel's CompositeDisposable, which onCleared disposes, so a reply
 * that arrives after clearing is dropped.
 */
package co.valmera.app.ui.common.loginV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The login landing's model: the stored session (who is logged in, and as what), the org details
 * shown before login, and the guest login.
 */
class LoginViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseViewModel: BaseViewModel
) : ViewModel() {

    /**
     * Written only by loginAsGuest, always on the main thread. Each call gives observers LOADING,
     * then SUCCESS or ERROR, unless the model is cleared first.
     */
    private val loginDetailsLiveData = MutableLiveData<Resource<LoginResponse.LoginData>>()

    fun getDataManager(): DataManager = dataManager

    fun getBaseViewModelDelegate(): BaseViewModel = baseViewModel

    fun getLoginDetailsLiveData(): LiveData<Resource<LoginResponse.LoginData>> = loginDetailsLiveData

    /**
     * True only when the stored login mode equals MODE_LOGGED_IN's type. Any other stored mode
     * gives false.
     */
    fun isUserLoggedIn(): Boolean = dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.type

    fun isTutor(): Boolean = baseViewModel.isTutor()

    fun isStudent(): Boolean = baseViewModel.isStudent()

    fun isParent(): Boolean = baseViewModel.isParent()

    /** The org's own tutor account (premium), as opposed to its faculty accounts. */
    fun isAdmin(): Boolean = baseViewModel.isTutor() && baseViewModel.isPremiumTutor()

    /** Loads the org's details by its code before anyone is logged in and stores them. */
    fun fetchOrgDetails(orgCode: String) {
        baseViewModel.getCompositeDisposable().add(
            dataManager.getOrgDetailsByCode(orgCode)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: OrgDetailsResponse ->
                    baseViewModel.saveOrganizationDetails(response.orgDetailsData?.organizationDetails)
                }, { throwable ->
                    // Without org details the landing still works with its defaults.
                    baseViewModel.handleError(throwable as? RetrofitException, null, null)
                })
        )
    }

    /** Starts a guest session for the org; on success the session is stored. */
    fun loginAsGuest(orgId: Int) {
        // Assigned directly through value, which LiveData allows only on the main thread, so
        // loginAsGuest must be called from there.
        loginDetailsLiveData.value = Resource(ResourceStatus.LOADING, null, null)
        // The body is the org id plus a fixed deviceType. For example, orgId 42 gives
        // {"orgId":42,"deviceType":"android"}.
        val body = JsonObject().apply {
            addProperty("orgId", orgId)
            addProperty("deviceType", "android")
        }
        baseViewModel.getCompositeDisposable().add(
            dataManager.guestLogin(body)
                .subscribeOn(baseViewModel.getSchedulerProvider().io())
                .observeOn(baseViewModel.getSchedulerProvider().ui())
                .subscribe({ response: LoginResponse ->
                    if (baseViewModel.saveLoginSession(response.data)) {
                        // Reached only when saveLoginSession accepted response.data. If it returns
                        // false, the branch below reports ERROR with a generic message even though
                        // the server answered.
                        loginDetailsLiveData.value = Resource(ResourceStatus.SUCCESS, response.data, null)
                    } else {
                        loginDetailsLiveData.value = Resource(ResourceStatus.ERROR, null, Exception("Guest login failed"))
                    }
                }, { throwable ->
                    loginDetailsLiveData.value = Resource(ResourceStatus.ERROR, null, errorOf(throwable))
                })
        )
    }

    /**
     * Disposing the BaseViewModel's CompositeDisposable cancels any org-details or guest-login
     * request still running, so no callback writes LiveData after clearing.
     */
    override fun onCleared() {
        baseViewModel.getCompositeDisposable().dispose()
        super.onCleared()
    }
}

/** A throwable whose message is the server's message when there is one. */
internal fun errorOf(throwable: Throwable): Throwable {
    // Only a RetrofitException can supply a server errorMessage. Any other throwable, or a null
    // message, is returned unchanged, so the result is never null. For example, a
    // RetrofitException with errorMessage "Invalid org" becomes Exception("Invalid org").
    val message = (throwable as? RetrofitException)?.errorMessage
    return if (message != null) Exception(message) else throwable
}
