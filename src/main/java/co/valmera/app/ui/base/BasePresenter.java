/*
 * Base presenter for the app's screens. It holds the view between onAttach and onDetach, owns one
 * Rx disposable container and a main-thread coroutine scope that onDetach ends, and wraps the data
 * manager for session state. Network calls run on the io scheduler, come back on the ui scheduler,
 * and land in private callbacks, most of which check that the view is still attached. API errors
 * go through onApiError: an expired-token 401 makes refreshTokenAndRetry store a new access token
 * and replay the call named by an api key through retryApiCall, and a failed refresh logs the user
 * out. Login responses are saved by the save methods, and push tokens are registered through topic
 * subscriptions plus a server call that marks the token as sent.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.push.IntercomPushClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;

/**
 * Generic over the view type so subclasses get a typed getMvpView(). The view is null whenever the
 * presenter is detached, so code that touches it either checks isViewAttached or must only run
 * while attached.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final DataManager mDataManager;
    private final SchedulerProvider mSchedulerProvider;
    /**
     * Every subscription started here joins this container. After onDetach disposes it, RxJava
     * disposes anything added later at once, so work started through this presenter after detach
     * does not run to completion.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Null before onAttach and after onDetach; isViewAttached reads only this field.
     */
    private V mvpView;
    /**
     * Protected so subclasses can launch main-thread work on it. It is cancelled in onDetach
     * together with the Rx subscriptions.
     */
    protected CoroutineScope coroutineScope;

    @Inject
    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.mDataManager = dataManager;
        this.mSchedulerProvider = schedulerProvider;
        this.mCompositeDisposable = compositeDisposable;
        // The scope is a lambda that returns one context built here, so every read sees the same
        // job. The work it starts is tied to this presenter and cancelled in
        // onDetach.
        CoroutineContext scopeContext = createCoroutineContext();
        coroutineScope = () -> scopeContext;
    }

    /**
     * The main dispatcher plus a SupervisorJob with no parent. A failing child coroutine does not
     * cancel its siblings or the scope, while cancelling the scope's job cancels every child.
     */
    private static CoroutineContext createCoroutineContext() {
        MainCoroutineDispatcher mainDispatcher =
                Dispatchers.getMain();
        return mainDispatcher.plus(SupervisorKt.SupervisorJob(null));
    }

    /**
     * Only stores the view. Work that needs it, such as subscribeToSocketEvents, has to be started
     * by the caller after this.
     */
    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        // Stops Rx and coroutine work before the view is dropped, so pending results are not
        // delivered. Callbacks already queued still meet the isViewAttached checks in the
        // handlers.
        mCompositeDisposable.dispose();
        // Cancels the scope's SupervisorJob with no cause, which cancels every coroutine launched
        // on coroutineScope.
        CoroutineScopeKt.cancel(this.coroutineScope, null);
        mvpView = null;
    }


    public boolean isViewAttached() {
        return mvpView != null;
    }

    @Override
    public permissions.runtime.PermissionType[] getAuthHeaders(String... keys) {
        // Delegates to CommonUtils.parseAll, the same conversion that getPermissionArray and
        // getPermissionEnums use.
        return CommonUtils.parseAll(keys);
    }

    public V getMvpView() {
        return mvpView;
    }

    /**
     * Empty by default, so restoring state for an api key is left to subclasses that override it.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState, String apiKey) {
    }

    @Override
    public DataManager getDataManager() {
        return mDataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return mSchedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * Acts only on an HTTP 401 whose token is flagged as expired. Null and every other error are
     * ignored, so reporting them is left to the caller.
     */
    public void handleAuthError(RetrofitException error, Bundle bundle, String apiKey) {
        if (error == null) return;

        if (error.getKind() == RetrofitException.ErrorKind.HTTP) {
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                refreshTokenAndRetry(bundle, apiKey);
            }
        }
    }

    /**
     * Same refresh rule as handleAuthError, but any other error, HTTP or not, goes to the view's
     * onRetryableError with the same bundle and key so the screen can offer a retry. Null is
     * ignored.
     */
    public void handleRetryableError(RetrofitException error, Bundle bundle, String apiKey) {
        if (error == null) return;

        if (error.getKind() == RetrofitException.ErrorKind.HTTP) {
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                refreshTokenAndRetry(bundle, apiKey);
            } else {
                getMvpView().onRetryableError(bundle, apiKey);
            }
        } else {
            getMvpView().onRetryableError(bundle, apiKey);
        }
    }

    @Override
    public void onApiError(RetrofitException error, Bundle bundle, String apiKey) {
        // Null shows the default API error. Otherwise the error is mapped to one outcome: an
        // expired-token 401 refreshes and retries, other HTTP errors show the server message or a
        // generic one, network errors show the connection message, and anything else shows the
        // generic one.
        if (error == null) {
            getMvpView().onError(R.string.api_default_error);
            return;
        }


        if (error.getKind() == RetrofitException.ErrorKind.HTTP) {
            // Both conditions are needed. A 401 without the expired-token flag falls through and
            // shows the server's message instead of refreshing.
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                refreshTokenAndRetry(bundle, apiKey);
            } else {
                if (error.getErrorMessage() != null) {
                    getMvpView().onError(error.getErrorMessage());
                } else {
                    getMvpView().onError(R.string.some_error);
                }
            }

        } else if (error.getKind() == RetrofitException.ErrorKind.NETWORK) {
            if (error.getCause() instanceof SocketTimeoutException) {
                getMvpView().onError(R.string.connection_error);
            } else {
                getMvpView().onError(R.string.connection_error);
            }
        } else {
            getMvpView().onError(R.string.some_error);
        }
    }

    /**
     * Replays a call after a token refresh, chosen by its key. Only the two keys below are
     * handled; any other key does nothing. Example: a failed fee-settings call for tutor 42 stored
     * 42 under CARETAKER_TUTOR_ID, so the retry calls fetchFeeSettings(42).
     */
    public void retryApiCall(Bundle bundle, String apiKey) {
        if (apiKey.equals("API_FEE_SETTINGS")) {
            int tutorId = bundle.getInt("CARETAKER_TUTOR_ID");
            fetchFeeSettings(tutorId);
        } else if (apiKey.equals("API_ORG_DETAILS")) {
            // This branch never reads the bundle, which is why onOrgDetailsFailed can pass null.
            fetchOrgDetails();
        }
    }

    @Override
    public void logout(boolean showLogoutToast) {
        performLogout(showLogoutToast, true);
    }

    /**
     * Ends the session in a fixed order. Toast, support SDK resets, the analytics profile wipe and
     * topic unsubscription come first, while the user type is still stored. Then user data is
     * cleared but name, mobile, email and image are kept as last-login details, and finally the
     * view is told and local data is cleared.
     */
    public void performLogout(boolean showLogoutToast, boolean redirectToLogin) {

        // The toast appears only when asked for and when a view is attached.
        if (showLogoutToast && getMvpView() != null)
            getMvpView().showToast("You have been logged out.\nLogin again please");

        if (getMvpView() != null) {
            Freshchat.resetUser(getMvpView().getViewContext());
        }
        Intercom.client().logout();
        // Must run before clearUserData, because it reads the stored user type to pick which role
        // id keys to overwrite.
        clearCleverTapSession();


        unsubscribeFromTopics(ValmeraApplication.orgCode);
        getDataManager().setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT);
        // These four are read before clearUserData wipes them, so saveLastLoginDetails can keep
        // them after logout.
        String name = getDataManager().getUserName();
        String mobile = getDataManager().getUserMobile();
        String email = getDataManager().getUserEmail();
        String imageUrl = getDataManager().getUserImageUrl();
        getDataManager().clearUserData();
        getDataManager().saveLastLoginDetails(name, mobile, email, imageUrl);
        getDataManager().clearSessionData();

        // onSessionExpired fires only when redirectToLogin is true; logout() always passes true.
        if (redirectToLogin && getMvpView() != null) getMvpView().onSessionExpired();

        if (getMvpView() != null) getMvpView().onUserLoggedOut();
        // Local data is cleared between the two view callbacks. The view sees onUserLoggedOut
        // before the local store is wiped and onLogoutCompleted after.
        getDataManager().clearLocalData();
        if (getMvpView() != null) getMvpView().onLogoutCompleted();
        com.survicate.surveys.Survicate.reset();
        // deleteInstanceId does blocking network I/O, so it runs on a plain background thread. An
        // IOException is only printed, and the rest of logout has already finished by then.
        new Thread() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Drops every role and tier topic whatever the user's role, which covers each topic
     * subscribeToTopics can add for the same org code. The wl_ topics are skipped for org code
     * clp, where they are never subscribed.
     */
    private void unsubscribeFromTopics(String orgCode) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("valmera_all");
        if (!orgCode.equals("clp")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_all");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_students");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_parents");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_pro_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_non_pro_tutors");
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic("tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("parents");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("non_pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_parents");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_non_pro_tutors");
    }

    /**
     * Overwrites the analytics profile with placeholder values and replaces its push id with a
     * placeholder, rather than deleting anything. Any exception here, including one from a missing
     * view context, is logged and swallowed so logout carries on.
     */
    private void clearCleverTapSession() {
        try {
            if (AnalyticsManager.getInstance().getCleverTapInstance(getMvpView().getViewContext()) != null) {
                HashMap<String, Object> profileData = new HashMap();
                profileData.put("Name", "Unidentified User");
                profileData.put("Email", "null@null.com");
                profileData.put("Identity", "-1");
                profileData.put("Phone", "-1");
                profileData.put("Photo", "-1");
                profileData.put("Org Code", "-1");
                profileData.put("Org Id", "-1");
                profileData.put("User Id", "-1");
                profileData.put("User Type", "-1");

                // Only one role's id keys are overwritten, chosen from the user type still stored
                // at this point.
                if (isTutor()) {
                    profileData.put("Tutor Id", "-1");
                    profileData.put("isTutorPremium", "-1");
                } else if (isStudent()) {
                    profileData.put("Student Id", "-1");
                } else if (isParent()) {
                    profileData.put("Parent Id", "-1");
                }

                AnalyticsManager.getInstance().getCleverTapInstance(getMvpView().getViewContext()).pushProfile(profileData);
                AnalyticsManager.getInstance().getCleverTapInstance(getMvpView().getViewContext()).pushFcmRegistrationId("-1", true);
            }
        } catch (Exception e) {
            AppLogger.e("ERROR : Clevertap Session Clear");
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks the session logged in and copies the user's profile fields into the data manager. When
     * user settings are present, the org flags are copied too.
     */
    public void saveUserDetails(UserLoginDetails userLoginDetails) {
        getDataManager().setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        getDataManager().setUserId(userLoginDetails.getUser().getId());
        getDataManager().setUserName(userLoginDetails.getUser().getName());
        getDataManager().setUserEmail(userLoginDetails.getUser().getEmail());

        UserBaseModel user = userLoginDetails.getUser();

        // The mobile is stored with a leading plus, for example 15550100 becomes +15550100. It is
        // skipped when the user or the mobile is absent.
        if (user != null && user.getMobile() != null)
            getDataManager().setUserMobile("+" + userLoginDetails.getUser().getMobile());

        getDataManager().setUserImageUrl(userLoginDetails.getUser().getImageUrl());
        getDataManager().setUserDob(userLoginDetails.getUser().getDob());
        getDataManager().setUserBio(userLoginDetails.getUser().getBio());
        getDataManager().setUserType(userLoginDetails.getUser().getType());
        getDataManager().setUserCreatedDate(userLoginDetails.getUserCreatedDate());

        // Org details are read only inside this check, so they are saved only when user settings
        // came back as well. The full org object is also kept as JSON for
        // getStoredOrganizationDetails.
        if (userLoginDetails.getUserSettings() != null) {
            getDataManager().setSmsSetting(userLoginDetails.getUserSettings().getSms());
            getDataManager().setEmailSetting(userLoginDetails.getUserSettings().getEmails());
            getDataManager().setNotificationSetting(userLoginDetails.getUserSettings().getNotifications());
            getDataManager().setContentStoreFeature(userLoginDetails.getOrganizationDetails().getIsContentStoreFeature());
            getDataManager().setStoreEnabled(userLoginDetails.getOrganizationDetails().getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(userLoginDetails.getOrganizationDetails().getIsGroupStudyEnabled());

            Gson gson = new Gson();
            String json = gson.toJson(userLoginDetails.getOrganizationDetails());
            getDataManager().setOrganizationDetailsJson(json);
            getDataManager().setYoutubeKey(userLoginDetails.getOrganizationDetails().getYoutubeKey());
            getDataManager().setWatermarkActive(userLoginDetails.getOrganizationDetails().getIsWatermarkActive());
        }
    }

    /**
     * Null is ignored and earlier values stay. Otherwise the flags, counts and dates are stored
     * field by field and the whole object as JSON, which getStoredOrganizationDetails parses back.
     */
    public void saveOrganizationDetails(OrganizationDetails organizationDetails) {
        if (organizationDetails != null) {
            getDataManager().setContentStoreFeature(organizationDetails.getIsContentStoreFeature());
            getDataManager().setStoreEnabled(organizationDetails.getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(organizationDetails.getIsGroupStudyEnabled());

            String json = new Gson().toJson(organizationDetails);
            getDataManager().setOrganizationDetailsJson(json);

            getDataManager().setHelpVideos(organizationDetails.getHelpVideos());
            getDataManager().setYoutubeKey(organizationDetails.getYoutubeKey());
            getDataManager().setWatermarkActive(organizationDetails.getIsWatermarkActive());
            getDataManager().setTotalStudents(organizationDetails.getTotalStudents());
            getDataManager().setOrgCreatedDate(organizationDetails.getOrgCreatedDate());
            getDataManager().setTotalSignedUp(organizationDetails.getTotalSignedUp());
            getDataManager().setTotalStudyMaterial(organizationDetails.getTotalStudyMaterial());
            getDataManager().setAppUsageStartDate(organizationDetails.getAppUsageStartDate());
            getDataManager().setYoutubeHtml(organizationDetails.getYoutubeHtml());
            getDataManager().setUxCamEnabled(organizationDetails.getUxCamEnabled());

        }
    }

    /**
     * Stores all three token values. refreshTokenAndRetry later sends the refresh token and
     * replaces only the access token and its expiry.
     */
    public void saveTokens(UserLoginDetails userLoginDetails) {
        getDataManager().setAccessToken(userLoginDetails.getToken());
        getDataManager().setRefreshToken(userLoginDetails.getRefreshToken());
        getDataManager().setTokenExpiryTime(userLoginDetails.getTokenExpiryTime());
    }

    public void saveStudentDetails(StudentLoginDetails studentLoginDetails) {
        getDataManager().setStudentId(studentLoginDetails.getStudentId());
        // Parents are kept as a JSON string, parsed again by whoever reads them.
        String json = new Gson().toJson(studentLoginDetails.getParents());
        getDataManager().setStudentParentsJson(json);
    }

    /**
     * Null is ignored. Help videos and the YouTube key are taken from the tutor's org details only
     * when those are present.
     */
    public void saveTutorDetails(TutorLoginDetails tutorLoginDetails) {
        if (tutorLoginDetails != null) {
            getDataManager().setTutorId(tutorLoginDetails.getTutorId());
            getDataManager().setPremiumExpiry(tutorLoginDetails.getPremiumExpiry());
            getDataManager().setPremiumStatus(tutorLoginDetails.getPremiumStatus());
            getDataManager().setPremiumType(tutorLoginDetails.getPremiumType());

            // The upgrade model is stored as JSON alongside the premium fields above.
            String upgradeToProjsonabc = new Gson().toJson(tutorLoginDetails.getUpgradeToProModel());
            getDataManager().setUpgradeToProJson(upgradeToProjsonabc);

            if (tutorLoginDetails.getOrganizationDetails() != null) {
                getDataManager().setHelpVideos(tutorLoginDetails.getOrganizationDetails().getHelpVideos());
                getDataManager().setYoutubeKey(tutorLoginDetails.getOrganizationDetails().getYoutubeKey());
            }
        }
    }

    /**
     * Keeps the selected child across logins while that child is still listed; otherwise it falls
     * back to the first child, or to -1 when there are none. Example: a stored selection of 7 with
     * children 3 and 7 keeps 7, and with children 3 and 5 it becomes 3.
     */
    public void saveParentDetails(ParentLoginDetails parentLoginDetails) {
        getDataManager().setParentId(parentLoginDetails.getParentId());
        // Written before the selection check because hasChildWithId reads the children back from
        // this stored JSON.
        getDataManager().setParentChildrenJson(new Gson().toJson(parentLoginDetails.getChildren()));

        if (parentLoginDetails.getChildren() != null && parentLoginDetails.getChildren().size() > 0) {
            if (getDataManager().getSelectedStudentId() != -1 && hasChildWithId(getDataManager().getSelectedStudentId())) {
                getDataManager().setSelectedStudentId(getDataManager().getSelectedStudentId());
            } else {
                getDataManager().setSelectedStudentId(parentLoginDetails.getChildren().get(0).getStudentId());
            }
        } else {
            getDataManager().setSelectedStudentId(-1);
        }
    }

    /**
     * Null is ignored. The guest id is saved, and help videos and the YouTube key only when org
     * details came with it.
     */
    public void saveGuestDetails(GuestLoginDetails guestLoginDetails) {
        if (guestLoginDetails == null) {
            return;
        }
        getDataManager().setGuestId(guestLoginDetails.getGuestId());

        if (guestLoginDetails.getOrganizationDetails() != null) {
            getDataManager().setHelpVideos(guestLoginDetails.getOrganizationDetails().getHelpVideos());
            getDataManager().setYoutubeKey(guestLoginDetails.getOrganizationDetails().getYoutubeKey());
        }
    }

    /**
     * Scans the stored children JSON, not the login response, for a matching student id.
     */
    private boolean hasChildWithId(int id) {
        Gson gson = new Gson();
        TypeToken<ArrayList<StudentBaseModel>> token = new TypeToken<ArrayList<StudentBaseModel>>() {
        };
        ArrayList<StudentBaseModel> children = gson.fromJson(getDataManager().getParentChildrenJson(), token.getType());
        for (StudentBaseModel child : children) {
            if (child.getStudentId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows loading, posts the stored refresh token, and on success saves the new token and
     * replays the call named by apiKey; on failure it logs out. The view must be attached, since
     * it is used before the request starts.
     */
    public void refreshTokenAndRetry(Bundle data, String apiKey) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().refreshAuthToken(buildRefreshTokenBody())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onTokenRefreshed(data, apiKey, response),
                        throwable -> onTokenRefreshFailed(throwable)));
    }

    /**
     * The new access token is saved before retryApiCall, so the replayed request reads it from the
     * data manager.
     */
    private void onTokenRefreshed(Bundle data, String apiKey, AuthTokenModel response) throws Exception {
        getDataManager().setAccessToken(response.getAuthToken().getToken());
        getDataManager().setTokenExpiryTime(response.getAuthToken().getTokenExpiryTime());
        retryApiCall(data, apiKey);
        getMvpView().hideLoading();
    }

    /**
     * A failed refresh ends the session. logout(true) shows the logged-out toast and redirects to
     * login.
     */
    private void onTokenRefreshFailed(Throwable throwable) throws Exception {
        getMvpView().hideLoading();
        logout(true);
    }

    /**
     * Body holds the stored refresh token and the view's org id, for example
     * {"refreshToken":"r1","orgId":12}. Needs an attached view.
     */
    JsonObject buildRefreshTokenBody() {
        String refreshToken = getDataManager().getRefreshToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken", refreshToken);

        jsonObject.addProperty("orgId", getMvpView().getOrgId());
        return jsonObject;
    }

    /**
     * The reset flag makes the first call clear any stored token once, which forces a fresh send.
     * After that, a token is fetched and sent only while logged in and not yet marked as sent.
     * Example: on the first call after install, the token is cleared, sent is set false and reset
     * true, then, if logged in, the instance id is fetched.
     */
    @Override
    public void registerPushToken(String orgCode) {
        if (!getDataManager().isDeviceTokenReset()) {
            getDataManager().setDeviceToken(null);
            getDataManager().setDeviceTokenSent(false);
            getDataManager().setDeviceTokenReset(true);
        }

        if (!getDataManager().isDeviceTokenSent()
                && getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType()) {
            // Cleared again so a token is stored only once the server accepts it in
            // onTopicSubscribed.
            getDataManager().setDeviceToken(null);
            getDataManager().setDeviceTokenSent(false);

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failed or empty result is dropped silently. The sent flag stays false, so
                    // the next call tries again.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    if (task.getResult() != null) {
                        String deviceToken = task.getResult().getToken();
                        subscribeToTopics(orgCode, deviceToken);
                    }
                }
            });
        }
    }

    /**
     * An empty token does nothing. Unregistered-user topics are dropped first, then role topics
     * are added. Example: org "abc", premium tutor → "abc", "valmera_all", "wl_all", "tutors",
     * "abc_tutors", "pro_tutors", "abc_pro_tutors", "wl_tutors", "wl_pro_tutors".
     */
    private void subscribeToTopics(String orgCode, String deviceToken) {
        if (!TextUtils.isEmpty(deviceToken)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_unregistered_user");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("unregistered_user");
            FirebaseMessaging.getInstance().subscribeToTopic(orgCode);
            FirebaseMessaging.getInstance().subscribeToTopic("valmera_all");
            if (!orgCode.equals("clp")) {
                FirebaseMessaging.getInstance().subscribeToTopic("wl_all");
            }
            // The role comes from the stored user type. Guests and any other role get only the
            // org-wide topics above.
            if (getDataManager().getUserType() == AppConstants.UserRole.TUTOR.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("tutors");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_tutors");

                // Premium is read from the stored premium type, so saveTutorDetails must have run
                // before this for the tier to match.
                if (isPremiumAccount()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("pro_tutors");
                    FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_pro_tutors");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("non_pro_tutors");
                    FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_non_pro_tutors");
                }

                if (!orgCode.equals("clp")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_tutors");
                    if (isPremiumAccount()) {
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_pro_tutors");
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_non_pro_tutors");
                    }
                }
            } else if (getDataManager().getUserType() == AppConstants.UserRole.STUDENT.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("students");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_students");
                if (!orgCode.equals("clp")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_students");
                }
            } else if (getDataManager().getUserType() == AppConstants.UserRole.PARENT.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("parents");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_parents");
                if (!orgCode.equals("clp")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_parents");
                }
            }
            // The support and analytics SDKs get the token only when a view context exists. Topic
            // subscription above and the server call below happen either way.
            if (getMvpView() != null && getMvpView().getViewContext() != null) {
                Freshchat.getInstance(getMvpView().getViewContext()).setPushRegistrationToken(deviceToken);
                if (AnalyticsManager.getInstance().getCleverTapInstance(getMvpView().getViewContext()) != null) {
                    AnalyticsManager.getInstance().getCleverTapInstance(getMvpView().getViewContext()).pushFcmRegistrationId(
                            deviceToken, true
                    );
                }

                new IntercomPushClient().sendTokenToIntercom(getMvpView().getBaseApplication(), deviceToken);
            }

            // Only a successful server call marks the token as sent. Errors are dropped, so the
            // sent flag stays false and the next registerPushToken call retries.
            getCompositeDisposable().add(
                    getDataManager().sendDeviceToken(getDataManager().getAccessToken(),
                            buildDeviceTokenBody(deviceToken, true))
                            .subscribeOn(getSchedulerProvider().io())
                            .observeOn(getSchedulerProvider().ui())
                            .subscribe(response -> onTopicSubscribed(deviceToken, response),
                                    throwable -> ignoreError(throwable)));
        }
    }

    private void onTopicSubscribed(String deviceToken, BaseResponseModel response) throws Exception {
        getDataManager().setDeviceToken(deviceToken);
        getDataManager().setDeviceTokenSent(true);
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    /**
     * Returns null when nothing is stored or the stored string is empty. Otherwise it parses the
     * JSON written by saveUserDetails or saveOrganizationDetails into a new object on each call.
     */
    @Override
    public OrganizationDetails getStoredOrganizationDetails() {
        String gson = getDataManager().getOrganizationDetailsJson();
        OrganizationDetails organizationDetails = null;
        if (gson != null && !gson.equals("")) {
            TypeToken<OrganizationDetails> token = new TypeToken<OrganizationDetails>() {
            };
            organizationDetails = new Gson().fromJson(gson, token.getType());
            return organizationDetails;
        }
        return null;
    }

    /**
     * deviceType is added only when background is true. The call in subscribeToTopics always
     * passes true, giving {"deviceType":"android","deviceToken":...}.
     */
    protected JsonObject buildDeviceTokenBody(String deviceToken, boolean background) {

        JsonObject jsonObject = new JsonObject();
        if (background) jsonObject.addProperty("deviceType", "android");
        jsonObject.addProperty("deviceToken", deviceToken);
        return jsonObject;
    }

    @Override
    public float getTaxValue() {

        // -1 means the tax is not known yet. In that case a fee-settings fetch starts for the
        // stored institute id and -1 is still returned this time; onFeeSettingsFetched stores the
        // tax for later calls. Example: a stored 18.0 returns 18.0, while a stored -1 returns -1
        // and triggers a fetch.
        float tax = -1;
        if (getDataManager().getTaxValue() != -1)
            tax = getDataManager().getTaxValue();
        else
            fetchFeeSettings(getDataManager().getInstituteId());
        return tax;
    }

    @Override
    public boolean isPremiumAccount() {
        // Unlike isPremiumTutor, this calls a method on the stored value, so it expects the
        // premium type to be non-null.
        return getDataManager().getPremiumType().contentEquals("premium");
    }

    @Override
    public boolean isFaculty() {
        // Same check as isPremiumAccount, against faculty instead.
        return getDataManager().getPremiumType().contentEquals("faculty");
    }

    @Override
    public boolean isAccountVerified() {
        // Verified only when the stored flag equals 1; any other value counts as unverified.
        return getDataManager().getAccountVerified() == 1;
    }

    @Override
    public boolean isTutor() {
        return getDataManager().getUserType() == AppConstants.UserRole.TUTOR.getValue();
    }

    @Override
    public boolean isStudent() {
        return getDataManager().getUserType() == AppConstants.UserRole.STUDENT.getValue();
    }

    @Override
    public boolean isParent() {
        return getDataManager().getUserType() == AppConstants.UserRole.PARENT.getValue();
    }

    @Override
    public UserBaseModel getCurrentUser() {
        // Builds a fresh model from stored fields on each call. Only id, name, email, mobile and
        // type are filled in.
        UserBaseModel user = new UserBaseModel();
        user.setId(getDataManager().getUserId());
        user.setName(getDataManager().getUserName());
        user.setEmail(getDataManager().getUserEmail());
        user.setMobile(getDataManager().getUserMobile());
        user.setType(getDataManager().getUserType());

        return user;
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return getStoredOrganizationDetails();
    }

    @Override
    public boolean isFeatureEnabled(String settingKey) {
        return getDataManager().isFeatureEnabled(settingKey);
    }

    @Override
    public boolean isSettingEnabled(String settingKey) {
        return getDataManager().isSettingEnabled(settingKey);
    }

    @Override
    public void storePreference(String key, String value) {
        getDataManager().storePreference(key, value);
    }

    @Override
    public int getUnreadCount() {
        return getDataManager().getUnreadCount();
    }

    @Override
    public int getBatchCount() {
        return getDataManager().getBatchCount();
    }

    @Override
    public int getPendingCount() {
        return getDataManager().getPendingCount();
    }

    @Override
    public String getEmail() {
        return getDataManager().getUserEmail();
    }

    @Override
    public String getContact() {
        return getDataManager().getUserMobile();
    }

    @Override
    public void fetchFeeSettings(int tutorId) {

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getFeeSettings(getDataManager().getAccessToken(), (tutorId == -1 ? null : tutorId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onFeeSettingsFetched(tutorId, response),
                        throwable -> onFeeSettingsFailed(tutorId, throwable)));
    }

    private void onFeeSettingsFetched(int tutorId, FeeSettingsModel response) throws Exception {
        // Results that arrive after detach are dropped without storing anything.
        if (!isViewAttached()) return;

        getDataManager().setTaxValue(response.getFeeSettings().getTax());
        getDataManager().setInstituteId(tutorId);
        getMvpView().hideLoading();
        getMvpView().onTaxSettingsFetched();
        getMvpView().showFeeSettings(response);
    }

    private void onFeeSettingsFailed(int tutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().showToast("Error fetching tax settings !!\nTry again.");
        getMvpView().onTaxSettingsFailed();

        Bundle data = new Bundle();
        // Stored under the key that retryApiCall reads, so an expired-token 401 here refreshes and
        // refetches for the same tutor. Other errors reach the view through onError after the
        // toast above.
        data.putInt("CARETAKER_TUTOR_ID", tutorId);
        onApiError((RetrofitException) throwable, data, "API_FEE_SETTINGS");
    }

    @Override
    public void createLead(Integer installmentId) {
        JsonObject body = new JsonObject();
        if (installmentId != null) {
            body.addProperty("instalmentId", installmentId);
        }

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().createLead(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onLeadCreated(response),
                        throwable -> onLeadFailed(throwable)));
    }

    private void onLeadCreated(CreateLeadResponse response) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().onLeadCreated(response);
    }

    private void onLeadFailed(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        RetrofitException retrofitException = (RetrofitException) throwable;
        getMvpView().showToast(retrofitException.getErrorMessage());
    }

    @Override
    public void fetchOrgDetails() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getOrgDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onOrgDetailsFetched(response),
                        throwable -> onOrgDetailsFailed(throwable)));
    }

    private void onOrgDetailsFetched(OrgDetailsResponse response) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        saveOrganizationDetails(response.getOrgDetailsData().getOrganizationDetails());
        getMvpView().onOrgDetailsUpdated();
    }

    private void onOrgDetailsFailed(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Passing null is fine here, because retryApiCall does not read the bundle for this key.
        onApiError((RetrofitException) throwable, null, "API_ORG_DETAILS");
    }

    @Override
    public int getInstituteId() {
        return getDataManager().getInstituteId();
    }

    @Override
    public int getUserId() {
        return getDataManager().getUserId();
    }

    @Override
    public boolean ensureStudentSelected() {
        if (!isParent()) {
            return false;
        }

        Gson gson = new Gson();
        TypeToken<ArrayList<StudentBaseModel>> token = new TypeToken<ArrayList<StudentBaseModel>>() {
        };
        ArrayList<StudentBaseModel> children = gson.fromJson(getDataManager().getParentChildrenJson(), token.getType());
        if (children == null || children.size() <= 0) {
            return false;
        }

        if (getDataManager().getSelectedStudentId() == -1) { // No student selected
            getDataManager().setSelectedStudentId(children.get(0).getStudentId());
        }

        return true;
    }

    @Override
    public boolean hasSeenTutorial() {
        return getDataManager().hasSeenTutorial();
    }

    @Override
    public void setTutorialShown(boolean tutorialShown) {
        getDataManager().setTutorialShown(tutorialShown);
    }

    @Override
    public int getCartCount() {
        return getDataManager().getCartCount();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    @Override
    public void fetchBlockedPackages() {
        getCompositeDisposable().add(
                getDataManager().getBlockedPackages(getDataManager().getAccessToken())
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onBlockedPackagesFetched((BlockedPackagesResponseModel) o);
                            }

                            public void onBlockedPackagesFetched(BlockedPackagesResponseModel blockedPackagesResponseModel) {
                                ArrayList<String> blockedPackages = blockedPackagesResponseModel.getData().getBlockedPackages();
                                if (blockedPackages.size() > 0) {
                                    getMvpView().onBlockedPackagesFound(blockedPackages);
                                }

                                ArrayList<String> cmsBlockedPackages = blockedPackagesResponseModel.getData().getCmsBlockedPackages();
                                if (cmsBlockedPackages.size() > 0) {
                                    getMvpView().onCmsBlockedPackagesFound(cmsBlockedPackages);
                                }

                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onBlockedPackagesError((Throwable) o);
                            }

                            public void onBlockedPackagesError(Throwable throwable) {
                            }
                        }
                        )
        );
    }

    @Override
    public DeeplinkModel getToolbarDeeplink() {

        OrganizationDetails organizationDetails = getStoredOrganizationDetails();
        if (organizationDetails != null && organizationDetails.getToolbarItems() != null && organizationDetails.getToolbarItems().size() > 0) {
            ToolbarItem toolbarItem = organizationDetails.getToolbarItems().get(organizationDetails.getToolbarItems().size() - 1);
            if (toolbarItem != null && toolbarItem.getDeeplink() != null) {
                return toolbarItem.getDeeplink();
            }
        }

        return null;
    }

    @Override
    public boolean isGuest() {
        return getDataManager().getUserType() == AppConstants.UserRole.GUEST.getValue();
    }

    @Override
    public void subscribeToSocketEvents() {
        mCompositeDisposable.add(((ValmeraApplication) mvpView.getBaseApplication()).getSocketEventBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseSocketEvent -> onSocketEvent(baseSocketEvent)));
    }

    private void onSocketEvent(BaseSocketEvent baseSocketEvent) throws Exception {
        // Events are delivered on the main thread. Any that arrive after detach are dropped, and
        // only global events are forwarded.
        if (!isViewAttached()) {
            return;
        }

        if (baseSocketEvent instanceof GlobalSocketEvent) {
            mvpView.onGlobalSocketEvent((GlobalSocketEvent) baseSocketEvent);
        }
    }

    @Override
    public void handleError(RetrofitException error, Bundle bundle, String apiKey) {
        // Same handling as onApiError, including the expired-token refresh and retry.
        onApiError(error, bundle, apiKey);
    }

    @Override
    public permissions.runtime.PermissionType[] getPermissionArray(String... permissions) {
        return CommonUtils.parseAll(permissions);
    }

    @Override
    public permissions.runtime.PermissionType[] getPermissionEnums(String... permissions) {
        return CommonUtils.parseAll(permissions);
    }

    @Override
    public OrganizationDetails getOrganizationDetailsFromPrefs() {
        // Same result as getOrganizationDetails; both parse the stored JSON on each call.
        return getStoredOrganizationDetails();
    }

    @Override
    public boolean isPremiumTutor() {
        // Tolerates null: a missing premium type returns false.
        return "premium".equals(getDataManager().getPremiumType());
    }

    @Override
    public UserBaseModel getCurrentUserModel() {
        return getCurrentUser();
    }

    @Override
    public int getOnboardingStep() {
        return getDataManager().getOnboardingStep();
    }

    /**
     * Reports a finished SurveyMonkey survey, with the screen it was shown on. The result is not
     * shown; a failure is only logged.
     */
    @Override
    public void submitSurveyResponse(String surveyHash, String screen) {
        JsonObject body = new JsonObject();
        body.addProperty("hash", surveyHash);
        body.addProperty("screen", screen);
        // Body is {"hash":…,"screen":…}, and the success callback does nothing.
        getCompositeDisposable().add(getDataManager().submitSurveyResponse(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, AppLogger::logException));
    }

    /**
     * Runtime exception whose message tells callers to call onAttach with a view before asking the
     * presenter for data.
     */
    public static class MvpViewNotAttachedException extends RuntimeException {
        MvpViewNotAttachedException() {
            super("Please call Presenter.onAttach(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }
}
