/*
 * Provides a shared view model through which screens receive UI events, keep the stored session in
 * step with login responses and the server, and run common network calls. Every outcome reaches
 * the screen as an Action posted by publishAction onto one LiveData that observeActions exposes.
 * Network calls go through DataManager as Rx streams subscribed on the io scheduler, observed on
 * the ui scheduler and held in the injected CompositeDisposable, which onCleared disposes.
 * Failures reach handleError, where an HTTP 401 auth failure refreshes the token and then replays
 * the call named by a saved key, or logs out if the refresh fails.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import permissions.runtime.PermissionType
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel.Companion.Action
import co.valmera.app.ui.common.utils.isYes
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.se.R
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.survicate.surveys.Survicate
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.push.IntercomPushClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The injected CompositeDisposable holds every Rx subscription made here and is disposed in
 * onCleared; by RxJava's rules, anything added to it after that is disposed at once and its
 * callbacks never run.
 */
class BaseViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    val application: Application,
    private val firebaseMessaging: FirebaseMessaging,
    private val compositeDisposable: CompositeDisposable,
    private val cleverTapSingleton: AnalyticsManager,
) : ViewModel(), BaseViewModelContract {

    /**
     * These two keys travel with a failing call into handleError and back through
     * refreshAuthToken, and restoreState compares against them to pick which fetch to repeat once
     * a new access token is stored.
     */
    private val feeSettingsKey = "API_FEE_SETTINGS"
    private val orgDetailsKey = "API_ORG_DETAILS"

    /**
     * LiveData keeps only its latest value, so an observer that attaches later receives the last
     * Action posted, and an Action set twice before delivery can replace the earlier one.
     */
    private val actionLiveData = MutableLiveData<Action>()

    companion object {
        // Events sent to the screen. Each subclass passes its own integer code and no two share
        // one, but the code is private, so observers tell Actions apart by subclass.
        sealed class Action(private val code: Int) {
            class Logout : Action(2)

            class ClearData : Action(3)

            class ResetSession : Action(4)

            /**
             * The network calls here that post Progress(true) also post Progress(false) in both
             * their success and error callbacks.
             */
            class Progress(private val loading: Boolean) : Action(5) {
                val isLoading get() = loading
            }

            class ShowMessage(val msg: String?) : Action(1)

            class ShowError(val msg: String?) : Action(-1)

            class ShowWarning(val msg: String?) : Action(12)

            class BlockedPackages(val blockedPackages: ArrayList<String>) : Action(11)

            class RetryAction protected constructor() : Action(0) {
                var savedBundle: Bundle? = null
                    private set
                var savedKey: String? = null
                    private set
            }

            /**
             * Posted after the tax from the response has been stored in DataManager, so observers
             * can read it from there.
             */
            class FeeSettingsLoaded(val feeSettingsModel: FeeSettingsModel) : Action(7)

            class LeadCreated(val leadResponse: CreateLeadResponse?) : Action(9)

            /**
             * Posted on any fee settings failure, after the error message and before handleError
             * runs.
             */
            class FeeFetchFailed : Action(8)

            class OrgDetailsLoaded : Action(10)

            /**
             * Carries only GlobalSocketEvent instances; subscribeSocketEvents drops every other
             * event type from the bus.
             */
            class SocketEventReceived(val globalSocketEvent: GlobalSocketEvent) : Action(13)
        }
    }

    /**
     * The valmera_org_id resource must hold an integer string; toInt throws
     * NumberFormatException otherwise.
     */
    fun getOrgId() = application.getString(R.string.valmera_org_id).toInt()

    /**
     * Used as the prefix of push topic names, both when subscribing in registerPushToken and when
     * unsubscribing on logout.
     */
    fun getOrgCode() = application.getString(R.string.valmera_org_code)

    fun getSchedulerProvider() = this.schedulerProvider

    /**
     * Callers that add their own subscriptions to this container share its lifetime and are
     * disposed with it in onCleared.
     */
    fun getCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    /**
     * Returned as LiveData so observers can read actions but cannot post them; posting goes
     * through publishAction.
     */
    fun observeActions(): LiveData<Action> {
        return actionLiveData
    }

    override fun getPermissionEnums(vararg permissions: String?): Array<PermissionType> {
        return CommonUtils.getPermissionEnums(*permissions)
    }

    /**
     * Any lookup failure gives an empty string instead of throwing, so an error path that posts a
     * message cannot itself crash on a bad resource id.
     */
    protected fun getString(resourceId: Int): String = try {
        application.getString(resourceId)
    } catch (ex: Exception) {
        ""
    }

    fun publishAction(action: Action) {
        // LiveData.setValue throws off the main thread, so background callers are routed through a
        // coroutine on Dispatchers.Main; on the main thread the value is set at once and active
        // observers see it before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            actionLiveData.value = action
        } else {
            // viewModelScope is cancelled when the view model is cleared, so an action posted from
            // a background thread after that is never delivered.
            viewModelScope.launch(Dispatchers.Main) {
                actionLiveData.value = action
            }
        }
    }

    /**
     * Posts ShowWarning, not ShowMessage, so observers see text sent here as a warning.
     */
    fun showMessage(msg: String?) {
        publishAction(Action.ShowWarning(msg))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops all pending network callbacks, so none of them can post actions or write
        // to DataManager after the screen is gone.
        compositeDisposable.dispose()
    }

    /**
     * Turns a failed call into one screen action. A null error, including a non-Retrofit throwable
     * that a caller cast to null, shows the default API error; NETWORK shows a connection error;
     * HTTP either refreshes the token or shows the server message; every other kind shows a
     * generic error.
     */
    override fun handleError(
        e: RetrofitException?,
        savedBundle: Bundle?,
        savedKey: String?,
    ) {
        if (e == null) {
            publishAction(Action.ShowError(getString(R.string.api_default_error)))
            return
        }
        when (e.errorKind) {
            RetrofitException.ErrorKind.NETWORK -> {
                publishAction(Action.ShowError(getString(R.string.connection_error)))
            }

            RetrofitException.ErrorKind.HTTP -> {
                // Only a 401 flagged as an auth failure refreshes; the bundle and key are passed
                // along unchanged. For example, a 401 auth failure from fetchOrgDetails leads to
                // refreshAuthToken(null, orgDetailsKey), and a successful refresh calls
                // fetchOrgDetails again. A 401 without the flag, or a 403, shows a message
                // instead.
                if (e.errorCode == 401 && e.isAuthFailure) {
                    refreshAuthToken(savedBundle, savedKey)
                } else {
                    if (e.errorMessage != null) {
                        publishAction(Action.ShowError(e.errorMessage))
                    } else {
                        publishAction(Action.ShowError(getString(R.string.some_error)))
                    }
                }
            }

            else -> {
                publishAction(Action.ShowError(getString(R.string.some_error)))
            }
        }
    }

    fun setLoading(loading: Boolean) {
        publishAction(Action.Progress(loading))
    }

    override fun onStateUpdated(
        savedBundle: Bundle?,
        savedKey: String?,
    ) {
    }

    /**
     * Repeats the fetch named by savedKey after a token refresh; any other key, including null,
     * does nothing. The fee settings key needs a non-null bundle, which the !! enforces, and the
     * tutor id comes from CARETAKER_TUTOR_ID, with Bundle.getInt giving 0 if that entry is absent.
     */
    fun restoreState(
        savedBundle: Bundle?,
        savedKey: String?,
    ) {
        if (savedKey == feeSettingsKey) {
            fetchFeeSettings(savedBundle!!.getInt("CARETAKER_TUTOR_ID"))
        } else if (savedKey == orgDetailsKey) {
            fetchOrgDetails()
        }
    }

    /**
     * Always posts Logout at the end, so the screen is told to leave the session.
     */
    override fun forceLogout(showLogoutMsg: Boolean) =
        logoutAndNotify(showLogoutMsg, true)

    /**
     * Tears down third-party sessions, push topics and stored data, then tells the screen. The
     * calls run on the current thread and post their actions in a fixed order: an optional
     * ShowMessage, then ClearData, then ResetSession, then an optional Logout.
     */
    fun logoutAndNotify(showLogoutMsg: Boolean,
                        notifyLogout: Boolean,
    ) {
        if (showLogoutMsg) {
            publishAction(
                Action.ShowMessage("You have been logged out.\nLogin again please")
            )
        }

        Freshchat.resetUser(application)

        Intercom.client().logout()
        // Must run before clearPreferences, because it reads the stored user type to decide which
        // role id field to blank.
        clearCleverTapSession()
        unsubscribeTopics(getOrgCode())
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT)

        //Store push token and reset session
        val pushToken = dataManager.getPushToken()
        dataManager.clearPreferences()
        dataManager.clearSession()
        // Writing the saved token back after the two clears keeps it across logout, so the next
        // login can reuse it without asking Firebase again.
        dataManager.setPushToken(pushToken)

        // ClearData is posted before clearCustom runs and ResetSession after it, so observers of
        // the first action still run while custom data is present.
        publishAction(Action.ClearData())
        dataManager.clearCustom()
        publishAction(Action.ResetSession())
        Survicate.reset()

        // With notifyLogout false the session is still fully cleared, but no Logout action is
        // posted; forceLogout always passes true.
        if (notifyLogout) {
            publishAction(Action.Logout())
        }
        ClearSessionThread().start()
    }

    private class ClearSessionThread : Thread() {
        override fun run() {
        }
    }

    /**
     * Removes every topic registerPushToken can subscribe for this org code, for all three roles
     * and both premium states, so the result does not depend on the stored role or premium type,
     * which may already be cleared.
     */
    private fun unsubscribeTopics(orgCode: String) {

        firebaseMessaging.unsubscribeFromTopic(orgCode)
        firebaseMessaging.unsubscribeFromTopic("valmera_all")

        // The wl_ topics are only subscribed when the org code is not "clp", and the same
        // condition guards their removal.
        if (orgCode != "clp") {
            // Unsubscribe from partner org topics
            firebaseMessaging.unsubscribeFromTopic("wl_all")
            firebaseMessaging.unsubscribeFromTopic("wl_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_students")
            firebaseMessaging.unsubscribeFromTopic("wl_parents")
            firebaseMessaging.unsubscribeFromTopic("wl_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_non_pro_tutors")
        }

        // Unsubscribe from valmera-wide role topics
        firebaseMessaging.unsubscribeFromTopic("tutors")
        firebaseMessaging.unsubscribeFromTopic("students")
        firebaseMessaging.unsubscribeFromTopic("parents")
        firebaseMessaging.unsubscribeFromTopic("pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("non_pro_tutors")

        // Org-scoped role topics use the form orgCode followed by an underscore and the role name,
        // matching the names built in registerPushToken.
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_students")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_parents")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_non_pro_tutors")
    }


    /**
     * Exchanges the stored refresh token for a new access token and expiry. On success it stores
     * both and replays the call named by savedKey; on any error, network failures included, it
     * hides progress and forces a logout with a message.
     */
    fun refreshAuthToken(
        savedBundle: Bundle?,
        savedKey: String?,
    ) {
        publishAction(Action.Progress(true))
        compositeDisposable.add(
            dataManager.refreshTokenApi(buildRefreshTokenRequest())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ authTokenModel: AuthTokenModel ->
                    dataManager.accessToken = authTokenModel.authToken.token
                    dataManager.tokenExpiryTime = authTokenModel.authToken.tokenExpiryTime
                    // Runs after the new token is stored, so the replayed fetch reads the fresh
                    // access token from DataManager.
                    restoreState(savedBundle, savedKey)
                    publishAction(Action.Progress(false))
                }

                ) { throwable: Throwable? ->
                    publishAction(Action.Progress(false))
                    forceLogout(true)
                }
        )
    }

    /**
     * Overwrites the analytics profile with fixed placeholder values and pushes a placeholder FCM
     * id, so the profile no longer holds the user's details. Any exception is logged and
     * swallowed, so logout carries on even if this step fails.
     */
    private fun clearCleverTapSession() {
        try {
            if (cleverTapSingleton.getCleverTapInstance(application) != null) {
                val map = HashMap<String, Any>()
                map["Name"] = "Unidentified User"
                map["Email"] = "null@null.com"
                map["Identity"] = "-1"
                map["Phone"] = "-1"

                map["Photo"] = "-1"
                map["Org Code"] = "-1"
                map["Org Id"] = "-1"
                map["User Id"] = "-1"
                map["User Type"] = "-1"

                // Only the id field for the stored role is blanked; tutors also get their premium
                // flag blanked, and a guest or unknown type gets no role field.
                if (isTutor()) {
                    map["Tutor Id"] = "-1"
                    map["isTutorPremium"] = "-1"
                } else if (isStudent()) {
                    map["Student Id"] = "-1"
                } else if (isParent()) {
                    map["Parent Id"] = "-1"
                }

                cleverTapSingleton.getCleverTapInstance(application)!!.pushProfile(map)
                cleverTapSingleton.getCleverTapInstance(application)!!.pushFcmRegistrationId("-1", true)
            }
        } catch (ex: Exception) {
            AppLogger.e("ERROR : Clevertap Session Clear")
            CommonUtils.logException(ex)
        }
    }

    /**
     * A null argument changes nothing. The login mode and user fields are always saved, but
     * notification settings and organization data are saved only when userSettings is present, so
     * a response without settings leaves the stored organization data unchanged.
     */
    fun saveUserLoginDetails(loginDetails: UserLoginDetails?) {
        if (loginDetails != null) {
            dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
            dataManager.userId = loginDetails.user.id
            dataManager.userName = loginDetails.user.name
            dataManager.userEmail = loginDetails.user.email
            // Stored with a leading plus sign added in front of the mobile value sent by the
            // server.
            dataManager.userMobile = "+" + loginDetails.user.mobile
            dataManager.userImageUrl = loginDetails.user.imageUrl
            dataManager.userDob = loginDetails.user.dob
            dataManager.userBio = loginDetails.user.bio
            dataManager.userType = loginDetails.user.type
            val userSettings = loginDetails.userSettings
            if (userSettings != null) {
                dataManager.smsEnabled = userSettings.sms
                dataManager.emailEnabled = userSettings.emails
                dataManager.notificationEnabled = userSettings.notifications
                dataManager.contentStoreFeature = loginDetails.organizationDetails.isContentStoreFeature
                dataManager.storeEnabled = loginDetails.organizationDetails.isStoreEnabled
                dataManager.groupStudyEnabled = loginDetails.organizationDetails.isGroupStudyEnabled
                // This JSON is what getOrganizationDetailsFromPrefs and getToolbarDeeplink parse
                // back.
                dataManager.orgDetailsJson = Gson().toJson(loginDetails.organizationDetails)
                dataManager.youtubeKey = loginDetails.organizationDetails.youtubeKey
                dataManager.watermarkActive = loginDetails.organizationDetails.isWatermarkActive
            }
        }
    }

    /**
     * Stores the same organization fields as saveUserLoginDetails and also the help videos;
     * fetchOrgDetails calls this with each fresh response.
     */
    fun saveOrganizationDetails(organizationDetails: OrganizationDetails?) {
        if (organizationDetails != null) {
            dataManager.contentStoreFeature = organizationDetails.isContentStoreFeature
            dataManager.storeEnabled = organizationDetails.isStoreEnabled
            dataManager.groupStudyEnabled = organizationDetails.isGroupStudyEnabled
            dataManager.orgDetailsJson = Gson().toJson(organizationDetails)
            dataManager.setHelpVideos(organizationDetails.helpVideos)
            dataManager.youtubeKey = organizationDetails.youtubeKey
            dataManager.watermarkActive = organizationDetails.isWatermarkActive
        }
    }

    /**
     * The refresh token saved here is the one buildRefreshTokenRequest sends when handleError
     * meets an auth failure.
     */
    fun saveTokens(loginDetails: UserLoginDetails?) {
        if (loginDetails != null) {
            dataManager.accessToken = loginDetails.token
            dataManager.refreshToken = loginDetails.refreshToken
            dataManager.tokenExpiryTime = loginDetails.tokenExpiryTime
        }
    }

    fun saveStudentDetails(loginDetails: StudentLoginDetails?) {
        if (loginDetails != null) {
            dataManager.studentId = loginDetails.studentId
            dataManager.parentsJson = Gson().toJson(loginDetails.parents)
        }
    }

    fun saveTutorDetails(loginDetails: TutorLoginDetails?) {
        if (loginDetails != null) {
            dataManager.tutorId = loginDetails.tutorId
            dataManager.premiumExpiry = loginDetails.premiumExpiry
            dataManager.premiumStatus = loginDetails.premiumStatus
            dataManager.premiumType = loginDetails.premiumType
            dataManager.upgradeToProJson = Gson().toJson(loginDetails.upgradeToProModel)
            // Help videos and the YouTube key are optional in tutor login details; when absent,
            // the earlier stored values stay.
            if (loginDetails.organizationDetails != null){
                dataManager.setHelpVideos(loginDetails.organizationDetails.helpVideos)
                dataManager.youtubeKey = loginDetails.organizationDetails.youtubeKey
            }
        }
    }

    /**
     * Chooses the active student: a stored id that is set and still in the new children list is
     * kept, otherwise the first child is used, and no children gives -1. For example, active 7
     * with children 5 and 7 stays 7; with children 5 and 9 it becomes 5.
     */
    fun saveParentDetails(loginDetails: ParentLoginDetails?) {
        if (loginDetails != null) {
            dataManager.parentId = loginDetails.parentId
            // Written before the check below because isLinkedStudent reads this JSON, so the
            // active student is tested against the new list, not the old one.
            dataManager.childrenJson = Gson().toJson(loginDetails.children)
            if (loginDetails.children.isNotEmpty()) {
                if ((dataManager.activeStudentId == -1) || !isLinkedStudent(dataManager.activeStudentId)) {
                    dataManager.activeStudentId = loginDetails.children[0].studentId
                } else {
                    dataManager.activeStudentId = dataManager.activeStudentId
                }
            } else {
                dataManager.activeStudentId = -1
            }
        }
    }

    fun saveGuestDetails(loginDetails: GuestLoginDetails?) {
        if (loginDetails == null) return
        dataManager.guestId = loginDetails.guestId
        if (loginDetails.organizationDetails != null) {
            dataManager.setHelpVideos(loginDetails.organizationDetails.helpVideos)
            dataManager.youtubeKey = loginDetails.organizationDetails.youtubeKey
        }
    }

    /**
     * Parses the stored children JSON on every call and scans it in order, stopping at the first
     * matching student id.
     */
    private fun isLinkedStudent(studentId: Int): Boolean {
        val type = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        val childrenList = Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.childrenJson, type)
        var isLinked = false
        for (student in childrenList) {
            if (student.studentId == studentId) {
                isLinked = true
                break
            }
        }
        return isLinked
    }

    /**
     * Builds a body with the stored refresh token and the integer org id from resources.
     */
    protected fun buildRefreshTokenRequest(): JsonObject {
        val authToken = dataManager.refreshToken
        return JsonObject().apply {
            addProperty("refreshToken", authToken)
            addProperty("orgId", getOrgId())
        }
    }

    /**
     * Starts syncing the Firebase token with the server. A null org code stops at once. If no
     * token has been saved, the stored token is cleared and marked pending. Nothing more happens
     * when the token is already synced or the user is not logged in; otherwise the token is
     * fetched asynchronously and handed to registerPushToken. A failed or empty fetch stops
     * quietly, leaving synced false so a later call tries again.
     */
    override fun registerDeviceToken(orgCode: String?) {
        orgCode ?: return
        //Change device token
        if (!dataManager.isPushDeviceTokenSaved) {
            dataManager.setDeviceToken(null)
            dataManager.setDeviceTokenSynced(false)
            dataManager.setPushTokenPending(true)
        }

        if (dataManager.isPushDeviceTokenSynced || dataManager.loginMode != AppConstants.LoginMode.MODE_LOGGED_IN.type)
            return

        //Clear tokens if push process not initialized
        dataManager.setDeviceToken(null)
        dataManager.setDeviceTokenSynced(false)
        //Need to sync token with server
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task: Task<InstanceIdResult> ->
                if (!task.isSuccessful || task.result == null) return@OnCompleteListener
                val token = task.result!!.token
                registerPushToken(orgCode, token)
            })
    }

    /**
     * Subscribes topics for the stored role and premium state, hands the token to Freshchat,
     * CleverTap and Intercom, then sends it to the server. Only a successful server call saves the
     * token and marks it synced; errors are ignored, so the next registerDeviceToken call tries
     * again.
     */
    private fun registerPushToken(
        orgCode: String,
        token: String?,
    ) {
        if (!TextUtils.isEmpty(token)) {
            // unsubscribing firebase from unregistered user topic
            firebaseMessaging.unsubscribeFromTopic(orgCode + "_" + "unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")

            firebaseMessaging.subscribeToTopic(orgCode)
            firebaseMessaging.subscribeToTopic("valmera_all")

            if (orgCode != "clp") {
                // Valmera app subscribed for partner orgs
                firebaseMessaging.subscribeToTopic("wl_all")
            }

            //subscribe firebase to topics
            if (dataManager.userType == AppConstants.UserRole.TUTOR.value) {

                firebaseMessaging.subscribeToTopic("tutors")
                firebaseMessaging.subscribeToTopic(orgCode + "_tutors")
                // Exactly one of pro_tutors and non_pro_tutors is subscribed, with its org-scoped
                // twin, depending on whether premiumType is exactly "premium".
                if (isPremiumTutor()) {
                    firebaseMessaging.subscribeToTopic("pro_tutors")
                    firebaseMessaging.subscribeToTopic(orgCode + "_" + "pro_tutors")
                } else {
                    firebaseMessaging.subscribeToTopic("non_pro_tutors")
                    firebaseMessaging.subscribeToTopic(orgCode + "_" + "non_pro_tutors")
                }
                if (orgCode != "clp") {
                    // Valmera app subscribed for partner orgs
                    firebaseMessaging.subscribeToTopic("wl_tutors")
                    if (isPremiumTutor()) {
                        firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                    } else {
                        firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                    }
                }
            } else if (dataManager.userType == AppConstants.UserRole.STUDENT.value) {
                firebaseMessaging.subscribeToTopic("students")
                firebaseMessaging.subscribeToTopic(orgCode + "_students")
                if (orgCode != "clp") {
                    // Valmera app subscribed for partner orgs
                    firebaseMessaging.subscribeToTopic("wl_students")
                }
            } else if (dataManager.userType == AppConstants.UserRole.PARENT.value) {
                firebaseMessaging.subscribeToTopic("parents")
                firebaseMessaging.subscribeToTopic(orgCode + "_parents")
                if (orgCode != "clp") {
                    // Valmera app subscribed for partner orgs
                    firebaseMessaging.subscribeToTopic("wl_parents")
                }
            }

            // TextUtils.isEmpty is true for null, so inside this block the token is known to be
            // non-null and the !! cannot throw.
            Freshchat.getInstance(application).setPushRegistrationToken(token!!)

            //Clevertap
            if (cleverTapSingleton.getCleverTapInstance(application) != null) {
                cleverTapSingleton.getCleverTapInstance(application)?.let {
                    it.pushFcmRegistrationId(token, true)
                }
            }
            //Intercom
            IntercomPushClient().sendTokenToIntercom(application, token!!)
            compositeDisposable.add(
                dataManager.registerDeviceTokenApi(
                    dataManager.accessToken,
                    buildDeviceTokenRequest(token, true)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ baseResponseModel ->
                        dataManager.setDeviceToken(token)
                        dataManager.setDeviceTokenSynced(true)
                    }, { })
            )
        }
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return getOrganizationDetailsFromPrefs()
    }

    /**
     * A null or empty stored JSON gives null; otherwise a new object is parsed on every call, so
     * changes to it are not written back.
     */
    override fun getOrganizationDetailsFromPrefs(): OrganizationDetails? {
        val orgDetailsJson = dataManager.orgDetailsJson
        return if (orgDetailsJson == null || orgDetailsJson == "") {
            null
        } else {
            val organizationDetails: OrganizationDetails
            val type = object : TypeToken<OrganizationDetails>() {}.type
            organizationDetails = Gson().fromJson(orgDetailsJson, type)
            organizationDetails
        }
    }

    /**
     * With isPush true the body is {"deviceType":"android","deviceToken":token}; with false only
     * deviceToken is added, and a null token becomes a JSON null.
     */
    fun buildDeviceTokenRequest(
        token: String?,
        isPush: Boolean,
    ): JsonObject {
        return JsonObject().apply {
            if (isPush) addProperty("deviceType", "android")
            addProperty("deviceToken", token)
        }
    }

    /**
     * Returns the stored tax, or -1 when none is stored, in which case it also starts a fee
     * settings fetch; the value then arrives later through FeeSettingsLoaded and the stored tax.
     */
    override fun getTaxValue(): Float {
        var taxValue = -1f
        if (dataManager.tax != -1f) taxValue = dataManager.tax else fetchFeeSettings(dataManager.tutorId)
        return taxValue
    }

    override fun isPremiumTutor(): Boolean {
        // A null premium type counts as not premium; the match is exact and case-sensitive.
        return dataManager.premiumType?.contentEquals("premium") == true
    }

    override fun isFacultyTutor(): Boolean {
        return dataManager.premiumType?.contentEquals("faculty") == true
    }

    override fun hasValidOrgUrl(): Boolean {
        return isYes(dataManager.orgUrlStatus)
    }

    override fun isTutor(): Boolean {
        return dataManager.userType == AppConstants.UserRole.TUTOR.value
    }

    override fun isStudent(): Boolean {
        return dataManager.userType == AppConstants.UserRole.STUDENT.value
    }

    override fun isParent(): Boolean {
        return dataManager.userType == AppConstants.UserRole.PARENT.value
    }

    override fun isGuest(): Boolean {
        return dataManager.userType == AppConstants.UserRole.GUEST.value
    }

    /**
     * Builds a fresh model from the stored fields on each call, so it never returns null and
     * editing the result does not change what is stored.
     */
    override fun getCurrentUserModel(): UserBaseModel? {
        val userBaseModel = UserBaseModel()
        userBaseModel.id = dataManager.userId
        userBaseModel.name = dataManager.userName
        userBaseModel.email = dataManager.userEmail
        userBaseModel.mobile = dataManager.userMobile
        userBaseModel.type = dataManager.userType
        return userBaseModel
    }

    override fun hasFeature(featureCode: String?): Boolean {
        return dataManager.hasFeature(featureCode)
    }

    fun hasFlag(flagName: String?): Boolean {
        return dataManager.hasFlag(flagName)
    }

    override fun hasPermissionFor(permission: String?): Boolean {
        return dataManager.hasPermission(permission)
    }

    override fun setPreference(
        key: String?,
        value: String?,
    ) {
        dataManager.savePreference(key, value)
    }

    override fun getStoredAccountType(): Int {
        return dataManager.accountType
    }

    override fun getStoredStudentId(): Int {
        return dataManager.studentId
    }

    override fun getStoredParentId(): Int {
        return dataManager.parentId
    }

    override fun getUserEmail(): String? {
        return dataManager.userEmail
    }

    override fun getUserMobile(): String? {
        return dataManager.userMobile
    }

    /**
     * A tutor id of -1 is sent as null. On success the tax and the tutor id used are stored. On
     * failure it posts a message, then FeeFetchFailed, then passes a bundle holding the tutor id
     * with the fee key to handleError, so a token refresh repeats the fetch for the same tutor;
     * the screen can then show both a message and an error.
     */
    override fun fetchFeeSettings(tutorId: Int) {
        publishAction(Action.Progress(true))
        compositeDisposable.add(
            dataManager.getFeeSettingsApi(
                dataManager.accessToken,
                if (tutorId != -1) tutorId else null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ feeSettingsModel: FeeSettingsModel ->
                    val feeSettings = feeSettingsModel.feeSettings
                    dataManager.tax = feeSettings!!.tax
                    dataManager.feeTutorId = tutorId
                    publishAction(Action.Progress(false))
                    publishAction(Action.FeeSettingsLoaded(feeSettingsModel))
                }

                ) { throwable ->
                    publishAction(Action.Progress(false))
                    publishAction(
                        Action.ShowMessage("Error fetching tax settings !!\nTry again.")
                    )
                    publishAction(Action.FeeFetchFailed())
                    val savedBundle = Bundle()
                    savedBundle.putInt("CARETAKER_TUTOR_ID", tutorId)
                    handleError(throwable as? RetrofitException, savedBundle, feeSettingsKey)
                }
        )
    }

    /**
     * A null instalment id sends an empty JSON body. Errors show only the server message, or a
     * null message for non-Retrofit errors, and never go through handleError, so an expired token
     * is not refreshed here.
     */
    override fun createLead(instalmentId: Int?) {
        val requestBody = JsonObject()
        if (instalmentId != null) {
            requestBody.addProperty("instalmentId", instalmentId)
        }
        publishAction(Action.Progress(true))
        compositeDisposable.add(
            dataManager.createLeadApi(dataManager.accessToken, requestBody)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ leadResponse: CreateLeadResponse? ->
                    publishAction(Action.Progress(false))
                    publishAction(Action.LeadCreated(leadResponse))
                }

                ) { throwable: Throwable ->
                    publishAction(Action.Progress(false))
                    publishAction(
                        Action.ShowMessage(
                            if (throwable is RetrofitException) throwable.errorMessage else null
                        )
                    )
                }
        )
    }

    /**
     * On success the response's organization details are stored through saveOrganizationDetails
     * before OrgDetailsLoaded is posted. Errors go to handleError with the org key, so a token
     * refresh repeats this fetch.
     */
    override fun fetchOrgDetails() {
        publishAction(Action.Progress(true))
        compositeDisposable.add(
            dataManager.fetchOrgDetailsApi(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ orgDetailsResponse: OrgDetailsResponse ->
                    publishAction(Action.Progress(false))
                    val orgDetailsData = orgDetailsResponse.orgDetailsData
                    saveOrganizationDetails(orgDetailsData!!.organizationDetails)
                    publishAction(Action.OrgDetailsLoaded())
                }

                ) { throwable ->
                    publishAction(Action.Progress(false))
                    handleError(throwable as RetrofitException?, null, orgDetailsKey)
                }
        )
    }

    override fun getTutorIdPref(): Int {
        return dataManager.tutorId
    }

    override fun getUserTypeId(): Int {
        return dataManager.userTypeId
    }

    /**
     * Returns true only for a parent whose stored children JSON parses to a non-empty list; as a
     * side effect it makes the first child active when no active student is set. JSON that Gson
     * reads as null gives false.
     */
    override fun hasChildren(): Boolean {
        if (!isParent()) {
            return false
        }
        val type =
            object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        val studentModels = Gson().fromJson<ArrayList<StudentBaseModel>>(
            dataManager.childrenJson, type
        )
        if (studentModels != null && studentModels.size > 0) {
            if (dataManager.activeStudentId == -1) {
                dataManager.activeStudentId = studentModels[0].studentId
            }
            return true
        }
        return false
    }

    override fun isOnboardingDone(): Boolean {
        return dataManager.onboardingDone
    }

    override fun setOnboardingDone(onboardingDone: Boolean) {
        dataManager.onboardingDone = onboardingDone
    }

    override fun getOnboardingStep(): Int {
        return dataManager.onboardingStep
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return dataManager.getHelpVideos()
    }

    /**
     * Shows no progress, posts nothing for an empty list, and ignores errors, so this check never
     * interrupts the screen.
     */
    override fun fetchBlockedPackages() {
        compositeDisposable.add(
            dataManager.fetchBlockedPackagesApi(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ blockedPackagesResponseModel ->
                    val blockedPackages = blockedPackagesResponseModel.data.blockedPackages
                    if (blockedPackages.isNotEmpty()) {
                        publishAction(Action.BlockedPackages(blockedPackages))
                    }
                }, { })
        )
    }

    /**
     * Returns the deeplink of the last toolbar item, for example index 2 when there are three
     * items. It gives null when there are no stored details, no items, or the last item has no
     * deeplink; earlier items are never tried.
     */
    override fun getToolbarDeeplink(): DeeplinkModel? {
        val organizationDetails = getOrganizationDetailsFromPrefs()
        if (organizationDetails != null &&
            organizationDetails.toolbarItems != null && organizationDetails.toolbarItems?.size!! > 0
        ) {
            val index = organizationDetails.toolbarItems?.size!! - 1
            val deeplinkModel = organizationDetails.toolbarItems?.get(index)?.deeplink
            if (deeplinkModel != null) {
                return deeplinkModel
            }
        }
        return null
    }

    /**
     * The subscription lasts until onCleared disposes it, and every GlobalSocketEvent on the bus
     * in that time is posted to the screen.
     */
    override fun subscribeSocketEvents() {
        // Requires the Application to be a ValmeraApplication; the cast throws otherwise.
        compositeDisposable.add(
            (application as ValmeraApplication).getSocketEventBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { baseSocketEvent: BaseSocketEvent? ->
                    if (baseSocketEvent is GlobalSocketEvent) {
                        publishAction(Action.SocketEventReceived(baseSocketEvent))
                    }
                }
        )
    }
}
