/*
 * Stores the app's state on the device and forwards every network call. Three SharedPreferences
 * files are opened once in the constructor. Typed get/put helpers work on the main file, and the
 * USER_KEYS, SESSION_KEYS, DEVICE_KEYS and LAST_LOGIN_KEYS groups decide what each clear method
 * removes or keeps. The ApiService client is built lazily by api() under double-checked locking
 * and is shared by all API methods. Those methods mostly turn the raw access token into a "Bearer
 * <token>" string with bearer() and pass every other argument through. Many public methods are
 * second names that delegate to another method, so both names read or write the same key.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.BatchCodeCheckModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.batch.overview.BatchTimingsModel;
import co.valmera.app.data.model.batch.settings.BatchCoownerSettingsResponse;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.chatV2.CategorySubmitResponse;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.RecipientsResponse;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import co.valmera.app.data.model.cms.CmsTestModel;
import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.data.model.credit.CreditsModel;
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel;
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel;
import co.valmera.app.data.model.enquiry.EnquiryFilterOptionsModel;
import co.valmera.app.data.model.enquiry.EnquiryHistoryModel;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.gradingSetting.GradingSetting;
import co.valmera.app.data.model.homework.AssignmentDetailsResponse;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel;
import co.valmera.app.data.model.homework.HomeworkListModel;
import co.valmera.app.data.model.homework.HomeworkStudentsStatusModel;
import co.valmera.app.data.model.homework.StudentHomeworkResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.jwplayer.SubscriberData;
import co.valmera.app.data.model.leaderboard.LeaderboardResponse;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel;
import co.valmera.app.data.model.liveClasses.LiveSessionResponse;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.models.getExistingSession.ExistingData;
import co.valmera.app.data.model.notices.history.CreateAnnouncementResponse;
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryModel;
import co.valmera.app.data.model.openvidu.models.createSessionRM.CreateData;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructuresResponse;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.model.resources.YoutubeItemModel;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.data.model.signups.SignUpsModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.studentdashboard.StudentDashboardModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.data.model.studentprofile.StudentDetailsModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.info.InfoSectionsResponse;
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.data.model.tabs.HomeTabsModel;
import co.valmera.app.data.model.tests.BatchTestsModel;
import co.valmera.app.data.model.tests.CreateTestResponse;
import co.valmera.app.data.model.tests.TopicsResponse;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StoreTestStatsResponse;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.model.timetable.TimetableEventModel;
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.data.model.user.RegisteredUsersModel;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel;
import co.valmera.app.data.model.videostore.course.CourseDetailResponse;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel;
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel;
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.data.network.ApiServiceProvider;
import co.valmera.app.di.ApplicationContext;
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponDetailsResponse;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponUpdateResponse;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel;
import co.valmera.app.utils.AppConstants;

import com.google.gson.Gson;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionsModel;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.tutor.grow.PostersResponse;
import co.valmera.app.data.model.sms.SmsCountDetailModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.data.model.payments.feerecord.FeeRecordResponse;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;

/**
 * Preferences live in SharedPreferences: the main file, a file of custom key/value preferences
 * (storePreference, flags, features) and a file of downloaded message paths. API calls go to {@link ApiService}.
 */
@Singleton
public class AppDataManager implements DataManager {

    /**
     * Renaming one of these file names opens a new, empty file. Values saved under the old name
     * are then no longer read.
     */
    static final String PREFS_MAIN = "valmera_pref";
    /**
     * This file holds only strings written by storePreference. isSettingEnabled and
     * isFeatureEnabled read it, and clearLocalData and clearCustom empty it completely.
     */
    static final String PREFS_CUSTOM = "valmera_custom_prefs";
    /**
     * Maps a message id, written as decimal text, to a saved path. Only getMessageLocalPath and
     * saveMessageLocalPath use it, and only clearLocalData empties it.
     */
    static final String PREFS_LOCAL = "valmera_local_files";

    /**
     * What is stored is the string value, not the constant's name. Changing a value orphans the
     * saved entry, and its getter falls back to the default. Every key below lives in the main
     * file.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_EXPIRY_TIME = "token_expiry_time";
    private static final String LOGIN_MODE = "login_mode";
    private static final String LAST_LOGIN_NAME = "last_login_name";
    private static final String LAST_LOGIN_MOBILE = "last_login_mobile";
    private static final String LAST_LOGIN_EMAIL = "last_login_email";
    private static final String LAST_LOGIN_IMAGE_URL = "last_login_image_url";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_MOBILE = "user_mobile";
    private static final String USER_IMAGE_URL = "user_image_url";
    private static final String USER_DOB = "user_dob";
    private static final String USER_BIO = "user_bio";
    private static final String USER_CREATED_DATE = "user_created_date";
    /**
     * Stored under this literal string, as PREMIUM_TYPE and PREMIUM_STATUS are under theirs. Keys
     * only need to be distinct within the main file.
     */
    private static final String USER_TYPE = "PREF_KEY_CURRENT_USER_TYPE";
    private static final String ACCOUNT_VERIFIED = "account_verified";
    private static final String TUTOR_ID = "tutor_id";
    private static final String STUDENT_ID = "student_id";
    private static final String PARENT_ID = "parent_id";
    private static final String GUEST_ID = "guest_id";
    private static final String STUDENT_PARENTS_JSON = "student_parents_json";
    private static final String PARENT_CHILDREN_JSON = "parent_children_json";
    private static final String SELECTED_STUDENT_ID = "selected_student_id";
    private static final String PREMIUM_TYPE = "PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE";
    private static final String PREMIUM_STATUS = "PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS";
    private static final String PREMIUM_EXPIRY = "premium_expiry";
    private static final String UPGRADE_TO_PRO_JSON = "upgrade_to_pro_json";
    private static final String SMS_SETTING = "sms_setting";
    private static final String EMAIL_SETTING = "email_setting";
    private static final String NOTIFICATION_SETTING = "notification_setting";
    /**
     * Holds the raw organization JSON. isFeatureEnabled here and PushPresenterImpl.getOrgDetails
     * parse it again on every call; nothing is cached.
     */
    private static final String ORG_DETAILS_JSON = "org_details_json";
    private static final String CONTENT_STORE_FEATURE = "content_store_feature";
    private static final String STORE_ENABLED = "store_enabled";
    private static final String GROUP_STUDY_ENABLED = "group_study_enabled";
    private static final String WATERMARK_ACTIVE = "watermark_active";
    private static final String YOUTUBE_KEY = "youtube_key";
    private static final String YOUTUBE_HTML = "youtube_html";
    private static final String UXCAM_ENABLED = "uxcam_enabled";
    private static final String HELP_VIDEOS_JSON = "help_videos_json";
    private static final String TOTAL_STUDENTS = "total_students";
    private static final String TOTAL_SIGNED_UP = "total_signed_up";
    private static final String TOTAL_STUDY_MATERIAL = "total_study_material";
    private static final String ORG_CREATED_DATE = "org_created_date";
    private static final String APP_USAGE_START_DATE = "app_usage_start_date";
    private static final String ORG_URL_STATUS = "org_url_status";
    private static final String TAX_VALUE = "tax_value";
    private static final String INSTITUTE_ID = "institute_id";
    /**
     * One key serves getPushToken, setPushToken and setDeviceToken. It belongs to DEVICE_KEYS, so
     * clearLocalData keeps it. DEVICE_TOKEN_SENT is a session key and is removed by
     * clearSessionData.
     */
    private static final String DEVICE_TOKEN = "device_token";
    private static final String DEVICE_TOKEN_SENT = "device_token_sent";
    /**
     * Read and written through isDeviceTokenReset, isPushDeviceTokenSaved, setDeviceTokenReset and
     * setPushTokenPending, which all share this one boolean.
     */
    private static final String DEVICE_TOKEN_RESET = "device_token_reset";
    private static final String TUTORIAL_SHOWN = "tutorial_shown";
    private static final String ONBOARDING_DONE = "onboarding_done";
    private static final String ONBOARDING_STEP = "onboarding_step";
    private static final String COACH_MARK_SHOWN_COUNT = "coach_mark_shown_count";
    private static final String COACH_MARK_SHOWN_DATE = "coach_mark_shown_date";
    private static final String UTM_DATA_SENT = "utm_data_sent";
    /**
     * These counters read as 0 when absent. The unread and batch counts are written through
     * setUnreadCount and setBatchCount.
     */
    private static final String UNREAD_COUNT = "unread_count";
    private static final String BATCH_COUNT = "batch_count";
    private static final String PENDING_COUNT = "pending_count";
    private static final String CART_COUNT = "cart_count";
    private static final String DEEPLINK_DATA = "deeplink_data";
    private static final String DEEPLINK_HASH = "deeplink_hash";
    private static final String PERMISSION_ACCEPTED = "permission_accepted";
    private static final String PIP_ENABLED = "pip_enabled";
    private static final String NOTIFICATION_SOUND = "notification_sound";
    private static final String NOTIFICATION_VIBRATE = "notification_vibrate";
    /**
     * Read with a default of 0, not the -1 used by the other id keys.
     */
    private static final String ENQUIRY_TUTOR_ID = "enquiry_tutor_id";

    /** Who the user is: wiped by clearUserData. */
    private static final List<String> USER_KEYS = Arrays.asList(USER_ID, USER_NAME, USER_EMAIL, USER_MOBILE,
            USER_IMAGE_URL, USER_DOB, USER_BIO, USER_CREATED_DATE, USER_TYPE, ACCOUNT_VERIFIED, TUTOR_ID, STUDENT_ID,
            PARENT_ID, GUEST_ID, STUDENT_PARENTS_JSON, PARENT_CHILDREN_JSON, SELECTED_STUDENT_ID, PREMIUM_TYPE,
            PREMIUM_STATUS, PREMIUM_EXPIRY, UPGRADE_TO_PRO_JSON, SMS_SETTING, EMAIL_SETTING, NOTIFICATION_SETTING);
    /** The signed-in session: wiped by clearSessionData; the device must register again for the next user. */
    private static final List<String> SESSION_KEYS = Arrays.asList(ACCESS_TOKEN, REFRESH_TOKEN, TOKEN_EXPIRY_TIME,
            DEVICE_TOKEN_SENT);
    /** Kept by every clear but clearPreferences: what the next login screen and push registration need. */
    private static final Set<String> DEVICE_KEYS = new HashSet<>(Arrays.asList(DEVICE_TOKEN, DEVICE_TOKEN_RESET));
    /**
     * saveLastLoginDetails is the only method here that writes these four keys. Both
     * clearLocalData and clearPreferences keep them.
     */
    private static final Set<String> LAST_LOGIN_KEYS = new HashSet<>(Arrays.asList(LAST_LOGIN_NAME, LAST_LOGIN_MOBILE,
            LAST_LOGIN_EMAIL, LAST_LOGIN_IMAGE_URL));

    private final Context context;
    /**
     * The main file. Every typed get/put helper below and every key-group clear works on it.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences customPrefs;
    private final SharedPreferences localPrefs;
    /**
     * One Gson instance serves both the help-video list and the parsing of organization details.
     */
    private final Gson gson = new Gson();
    /**
     * volatile so that a thread which sees a non-null value in api() also sees the fully built
     * client. The double-checked locking depends on this.
     */
    private volatile ApiService apiService;

    @Inject
    public AppDataManager(@ApplicationContext Context context) {
        // getApplicationContext() can return null for some Context objects; in that case the given
        // context is kept as it is.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // All three files are opened once here with MODE_PRIVATE. The same instances are reused,
        // so no later call reopens a file.
        this.prefs = this.context.getSharedPreferences(PREFS_MAIN, Context.MODE_PRIVATE);
        this.customPrefs = this.context.getSharedPreferences(PREFS_CUSTOM, Context.MODE_PRIVATE);
        this.localPrefs = this.context.getSharedPreferences(PREFS_LOCAL, Context.MODE_PRIVATE);
    }

    /** Builds the API client; the base URL setting is read here. */
    @Override
    public void initialize() {
        // Calling this early moves the client's construction out of the first API call. Later
        // calls to api() reuse the client built here.
        api();
    }

    private ApiService api() {
        // The first check takes no lock, so once the client exists every call returns without
        // synchronizing.
        if (apiService == null) {
            synchronized (this) {
                // The second check runs under the lock. If two threads pass the first check
                // together, only the first to enter builds the client, so create() runs once per
                // AppDataManager.
                if (apiService == null) apiService = ApiServiceProvider.create(context);
            }
        }
        return apiService;
    }

    private static String bearer(String token) {
        // Callers pass getAccessToken() as it is, so a missing or empty token becomes null instead
        // of "Bearer null" or "Bearer ". Example: "abc" gives "Bearer abc".
        return token == null || token.isEmpty() ? null : "Bearer " + token;
    }

    private String getString(String key, String def) {
        // Every string getter comes through here with its own default, so one absent key can read
        // as null for one getter and "" for another.
        return prefs.getString(key, def);
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this put already sees the new value. Putting a null string is the same
        // as removing the key, so the getter's default comes back.
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        // Overload resolution matters here. A primitive int argument picks this version, which
        // always stores. A boxed Integer picks the next one, which can remove the key.
        prefs.edit().putInt(key, value).apply();
    }

    /** A null value removes the key, so its getter gives the default again. */
    private void put(String key, Integer value) {
        // Used by the setters that take Integer, such as setPremiumStatus or setSmsSetting.
        // Passing null makes the matching getInt call return its default, for example TriState.NO.
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, Long value) {
        // The same removal rule applies to Long values: setTokenExpiryTime(null) or
        // setPremiumExpiry(null) makes getLong return null again.
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putLong(key, value).apply();
    }

    private Long getLong(String key) {
        // contains() is checked first, so an absent key gives null while a stored 0 comes back as
        // 0.
        return prefs.contains(key) ? prefs.getLong(key, 0L) : null;
    }

    private void put(String key, boolean value) {
        // Booleans have no removing overload. Once written, a flag stays until one of the clear
        // methods removes its key.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void remove(Iterable<String> keys) {
        // One editor and one apply cover the whole list, so all the keys disappear together
        // instead of one write per key.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) editor.remove(key);
        editor.apply();
    }

    /** Removes every main preference except the given ones. */
    private void clearMainExcept(Set<String> keep) {
        SharedPreferences.Editor editor = prefs.edit();
        // getAll() covers every key in the main file, including keys not declared as constants
        // here. All of them are removed unless they are in the keep set.
        for (String key : prefs.getAll().keySet()) {
            if (!keep.contains(key)) editor.remove(key);
        }
        // The custom and local files are not touched here; the callers clear them separately.
        editor.apply();
    }

    // session and tokens

    @Override
    public String getAccessToken() {
        // Returns null when no token is stored, and bearer() turns that null into null for
        // requests.
        return getString(ACCESS_TOKEN, null);
    }

    @Override
    public void setAccessToken(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
    }

    @Override
    public String getAuthToken() {
        // Reads the same key as getAccessToken; the two names are interchangeable.
        return getAccessToken();
    }

    @Override
    public String getRefreshToken() {
        return getString(REFRESH_TOKEN, null);
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        put(REFRESH_TOKEN, refreshToken);
    }

    @Override
    public Long getTokenExpiryTime() {
        // Returns null until an expiry is set. A stored value comes back as a Long and is never
        // replaced by a default.
        return getLong(TOKEN_EXPIRY_TIME);
    }

    @Override
    public void setTokenExpiryTime(Long tokenExpiryTime) {
        // Passing null removes the stored expiry instead of writing 0.
        put(TOKEN_EXPIRY_TIME, tokenExpiryTime);
    }

    @Override
    public int getLoginMode() {
        // With nothing stored, the mode reads as logged out, which is what a fresh install reports
        // to PushPresenterImpl.isUserLoggedIn.
        return getInt(LOGIN_MODE, AppConstants.LoginMode.MODE_LOGGED_OUT.getType());
    }

    @Override
    public void setLoginMode(AppConstants.LoginMode loginMode) {
        // Only the enum's getType() integer is stored, so getLoginMode returns that integer, not
        // the enum.
        put(LOGIN_MODE, loginMode.getType());
    }

    @Override
    public void clearUserData() {
        // Only USER_KEYS are removed. LOGIN_MODE, the tokens, the organization details, the
        // feature flags and the custom and local files all stay.
        remove(USER_KEYS);
    }

    @Override
    public void clearSessionData() {
        // Removes the tokens, their expiry and DEVICE_TOKEN_SENT. The push token itself and the
        // user's profile keys remain.
        remove(SESSION_KEYS);
    }

    @Override
    public void clearSession() {
        // Removes exactly what clearSessionData removes.
        clearSessionData();
    }

    /** Everything else stored on the device, but the last login (with the mobile saveLastLoginDetails left) and the device's push registration. */
    @Override
    public void clearLocalData() {
        // The keep set is the four last-login keys, DEVICE_TOKEN, DEVICE_TOKEN_RESET and
        // USER_MOBILE. Everything else in the main file goes, including LOGIN_MODE, so
        // getLoginMode reads as logged out afterwards.
        Set<String> keep = new HashSet<>(LAST_LOGIN_KEYS);
        keep.addAll(DEVICE_KEYS);
        keep.add(USER_MOBILE);
        clearMainExcept(keep);
        // Each file has its own editor and apply, so the three clears are separate steps. Each one
        // takes effect in memory at once.
        customPrefs.edit().clear().apply();
        localPrefs.edit().clear().apply();
    }

    /** All main preferences but the last login details. */
    @Override
    public void clearPreferences() {
        // Unlike clearLocalData, this also removes DEVICE_TOKEN, DEVICE_TOKEN_RESET and
        // USER_MOBILE, but it leaves the custom and local files alone.
        clearMainExcept(LAST_LOGIN_KEYS);
    }

    @Override
    public void clearCustom() {
        // Clears only the custom file. Flags set through storePreference read as off afterwards,
        // while features listed in the stored org details still count in isFeatureEnabled.
        customPrefs.edit().clear().apply();
    }

    /**
     * The login landing offers the last number while it is still the user's mobile: both keep the 10-digit number the
     * user logs in with (the stored mobile is "+", country code and number).
     */
    @Override
    public void saveLastLoginDetails(String name, String mobile, String email, String imageUrl) {
        // Example: "+919876543210" has 13 characters, so the substring starts at 3 and keeps
        // "9876543210". A value of 10 characters or fewer is kept whole because Math.max stops the
        // start at 0. Null stays null.
        String number = mobile == null ? null : mobile.substring(Math.max(0, mobile.length() - 10));
        // One editor writes all five values in a single apply. USER_MOBILE is overwritten with the
        // shortened number, so getUserMobile and getLastLoginMobile return the same value.
        prefs.edit().putString(LAST_LOGIN_NAME, name).putString(LAST_LOGIN_MOBILE, number).putString(USER_MOBILE, number)
                .putString(LAST_LOGIN_EMAIL, email).putString(LAST_LOGIN_IMAGE_URL, imageUrl).apply();
    }

    @Override
    public String getLastLoginMobile() {
        return getString(LAST_LOGIN_MOBILE, null);
    }

    @Override
    public String getLastLoginEmail() {
        return getString(LAST_LOGIN_EMAIL, null);
    }

    // user

    @Override
    public int getUserId() {
        // Returns -1 when no user is stored. PushPresenterImpl puts this value into its receipt
        // payload as it is.
        return getInt(USER_ID, -1);
    }

    @Override
    public void setUserId(int userId) {
        // A primitive int, so this always stores. The id can only be removed by clearUserData or
        // one of the broader clears.
        put(USER_ID, userId);
    }

    @Override
    public int getLoggedInUserId() {
        // getLoggedInUserId, getLoggedInUserName and getLoggedInUserImageUrl are second names for
        // the plain user getters and read the same keys.
        return getUserId();
    }

    @Override
    public String getUserName() {
        // The profile string getters return null when their key is absent; only a few getters
        // further down default to "".
        return getString(USER_NAME, null);
    }

    @Override
    public void setUserName(String userName) {
        put(USER_NAME, userName);
    }

    @Override
    public String getLoggedInUserName() {
        return getUserName();
    }

    @Override
    public String getUserEmail() {
        return getString(USER_EMAIL, null);
    }

    @Override
    public void setUserEmail(String userEmail) {
        put(USER_EMAIL, userEmail);
    }

    @Override
    public String getUserMobile() {
        // After saveLastLoginDetails, this holds the shortened 10-digit form, whatever
        // setUserMobile stored earlier.
        return getString(USER_MOBILE, null);
    }

    @Override
    public void setUserMobile(String userMobile) {
        put(USER_MOBILE, userMobile);
    }

    @Override
    public String getUserImageUrl() {
        return getString(USER_IMAGE_URL, null);
    }

    @Override
    public void setUserImageUrl(String userImageUrl) {
        put(USER_IMAGE_URL, userImageUrl);
    }

    @Override
    public String getLoggedInUserImageUrl() {
        return getUserImageUrl();
    }

    @Override
    public String getUserDob() {
        return getString(USER_DOB, null);
    }

    @Override
    public void setUserDob(String userDob) {
        put(USER_DOB, userDob);
    }

    @Override
    public String getUserBio() {
        return getString(USER_BIO, null);
    }

    @Override
    public void setUserBio(String userBio) {
        put(USER_BIO, userBio);
    }

    @Override
    public void setUserCreatedDate(String userCreatedDate) {
        put(USER_CREATED_DATE, userCreatedDate);
    }

    @Override
    public int getUserType() {
        // Defaults to TriState.INVALID rather than -1 when no type is stored.
        return getInt(USER_TYPE, AppConstants.TriState.INVALID.getValue());
    }

    @Override
    public void setUserType(int userType) {
        put(USER_TYPE, userType);
    }

    /** The store switch of the settings screen reads the account's store flag under this name. */
    @Override
    public int getAccountType() {
        return getStoreEnabled();
    }

    /** The user's id within the role: tutor, student, parent or guest id. */
    @Override
    public int getUserTypeId() {
        int type = getUserType();
        // The role checks run in order: tutor, student, parent. A type that matches none of them
        // reaches the guest id at the end. Example: a stored type equal to STUDENT's value with no
        // STUDENT_ID saved returns -1.
        if (type == AppConstants.UserRole.TUTOR.getValue()) return getTutorId();
        if (type == AppConstants.UserRole.STUDENT.getValue()) return getStudentId();
        if (type == AppConstants.UserRole.PARENT.getValue()) return getParentId();
        // getGuestId never yields null here, because it reads through getInt with -1 as the
        // default.
        return getGuestId();
    }

    @Override
    public int getAccountVerified() {
        // Reads as unverified (TriState.NO) when nothing is stored.
        return getInt(ACCOUNT_VERIFIED, AppConstants.TriState.NO.getValue());
    }

    @Override
    public int getTutorId() {
        // As with the other role ids, -1 means none is stored.
        return getInt(TUTOR_ID, -1);
    }

    @Override
    public void setTutorId(int tutorId) {
        put(TUTOR_ID, tutorId);
    }

    @Override
    public int getStudentId() {
        return getInt(STUDENT_ID, -1);
    }

    @Override
    public void setStudentId(int studentId) {
        put(STUDENT_ID, studentId);
    }

    @Override
    public int getParentId() {
        return getInt(PARENT_ID, -1);
    }

    @Override
    public void setParentId(int parentId) {
        put(PARENT_ID, parentId);
    }

    @Override
    public Integer getGuestId() {
        // Declared as Integer but read through getInt, so the result is -1, never null, when the
        // key is absent.
        return getInt(GUEST_ID, -1);
    }

    @Override
    public void setGuestId(Integer guestId) {
        // Uses the Integer overload of put: null removes GUEST_ID, after which getGuestId returns
        // -1 again.
        put(GUEST_ID, guestId);
    }

    @Override
    public void setStudentParentsJson(String parentsJson) {
        put(STUDENT_PARENTS_JSON, parentsJson);
    }

    @Override
    public String getParentsJson() {
        // getParentsJson reads the key that both setStudentParentsJson and setParentsJson write.
        return getString(STUDENT_PARENTS_JSON, null);
    }

    @Override
    public void setParentsJson(String parentsJson) {
        setStudentParentsJson(parentsJson);
    }

    @Override
    public String getParentChildrenJson() {
        return getString(PARENT_CHILDREN_JSON, null);
    }

    @Override
    public void setParentChildrenJson(String childrenJson) {
        put(PARENT_CHILDREN_JSON, childrenJson);
    }

    @Override
    public String getChildrenJson() {
        // getChildrenJson and setChildrenJson reach PARENT_CHILDREN_JSON, the same key as
        // getParentChildrenJson and setParentChildrenJson.
        return getParentChildrenJson();
    }

    @Override
    public void setChildrenJson(String childrenJson) {
        setParentChildrenJson(childrenJson);
    }

    /** The child a parent is looking at; -1 when none. */
    @Override
    public int getSelectedStudentId() {
        return getInt(SELECTED_STUDENT_ID, -1);
    }

    @Override
    public void setSelectedStudentId(int studentId) {
        // A primitive int, so the selection only returns to -1 by storing -1 or through a clear.
        put(SELECTED_STUDENT_ID, studentId);
    }

    @Override
    public int getActiveStudentId() {
        // Active student and selected student are one key, so setActiveStudentId and
        // setSelectedStudentId overwrite each other.
        return getSelectedStudentId();
    }

    @Override
    public void setActiveStudentId(int studentId) {
        setSelectedStudentId(studentId);
    }

    // The requests for a parent's view (batch details, notices, test stats, timetable) carry the selected child.
    @Override
    public int getSelectedBatchId() {
        return getSelectedStudentId();
    }

    @Override
    public int getCurrentBatchId() {
        return getSelectedStudentId();
    }

    @Override
    public int getSelectedUserId() {
        return getSelectedStudentId();
    }

    @Override
    public Integer getAssociatedOrgId() {
        // Maps the -1 "none" value to null. With no selection the result is null; a selected id of
        // 42 gives 42.
        int id = getSelectedStudentId();
        return id == -1 ? null : id;
    }

    // tutor premium

    @Override
    public String getPremiumType() {
        // Returns an empty string, not null, when nothing is stored, so callers can compare it
        // without a null check.
        return getString(PREMIUM_TYPE, "");
    }

    @Override
    public void setPremiumType(String premiumType) {
        // A null type removes the key, after which getPremiumType returns "" again.
        put(PREMIUM_TYPE, premiumType);
    }

    @Override
    public Integer getPremiumStatus() {
        // Reads as not premium (TriState.NO) when nothing is stored, and setPremiumStatus(null)
        // returns it to that default.
        return getInt(PREMIUM_STATUS, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setPremiumStatus(Integer premiumStatus) {
        put(PREMIUM_STATUS, premiumStatus);
    }

    @Override
    public Long getPremiumExpiry() {
        // Returns null until an expiry is stored; see getLong.
        return getLong(PREMIUM_EXPIRY);
    }

    @Override
    public void setPremiumExpiry(Long premiumExpiry) {
        put(PREMIUM_EXPIRY, premiumExpiry);
    }

    @Override
    public String getUpgradeToProJson() {
        return getString(UPGRADE_TO_PRO_JSON, null);
    }

    @Override
    public void setUpgradeToProJson(String upgradeToProJson) {
        put(UPGRADE_TO_PRO_JSON, upgradeToProJson);
    }

    // user settings

    @Override
    public void setSmsSetting(Integer sms) {
        // The settings setters take Integer and go through the removing overload. Null clears the
        // key, and the matching getter then returns TriState.NO.
        put(SMS_SETTING, sms);
    }

    @Override
    public Integer getSmsEnabled() {
        // getSmsEnabled, getEmailEnabled and getNotificationEnabled read the keys written by the
        // matching set*Setting and set*Enabled pairs; both setters in a pair write the same key.
        return getInt(SMS_SETTING, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setSmsEnabled(Integer sms) {
        setSmsSetting(sms);
    }

    @Override
    public void setEmailSetting(Integer emails) {
        put(EMAIL_SETTING, emails);
    }

    @Override
    public Integer getEmailEnabled() {
        return getInt(EMAIL_SETTING, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setEmailEnabled(Integer emails) {
        setEmailSetting(emails);
    }

    @Override
    public void setNotificationSetting(Integer notifications) {
        put(NOTIFICATION_SETTING, notifications);
    }

    @Override
    public Integer getNotificationEnabled() {
        return getInt(NOTIFICATION_SETTING, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setNotificationEnabled(Integer notifications) {
        setNotificationSetting(notifications);
    }

    // organization

    @Override
    public String getOrganizationDetailsJson() {
        // Stored as raw JSON text; null when none was saved.
        return getString(ORG_DETAILS_JSON, null);
    }

    @Override
    public void setOrganizationDetailsJson(String json) {
        // A null json removes the key, after which isFeatureEnabled falls back to the custom
        // preferences alone.
        put(ORG_DETAILS_JSON, json);
    }

    @Override
    public String getOrgDetailsJson() {
        // getOrgDetailsJson and setOrgDetailsJson are second names that reach ORG_DETAILS_JSON.
        return getOrganizationDetailsJson();
    }

    @Override
    public void setOrgDetailsJson(String json) {
        setOrganizationDetailsJson(json);
    }

    @Override
    public Integer getContentStoreFeature() {
        // The Integer flags in this section all default to TriState.NO and accept null to remove
        // their key.
        return getInt(CONTENT_STORE_FEATURE, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setContentStoreFeature(Integer contentStoreFeature) {
        put(CONTENT_STORE_FEATURE, contentStoreFeature);
    }

    @Override
    public Integer getStoreEnabled() {
        // getAccountType returns this same value.
        return getInt(STORE_ENABLED, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setStoreEnabled(Integer storeEnabled) {
        put(STORE_ENABLED, storeEnabled);
    }

    @Override
    public Integer getGroupStudyEnabled() {
        return getInt(GROUP_STUDY_ENABLED, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setGroupStudyEnabled(Integer groupStudyEnabled) {
        put(GROUP_STUDY_ENABLED, groupStudyEnabled);
    }

    @Override
    public Integer getWatermarkActive() {
        return getInt(WATERMARK_ACTIVE, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setWatermarkActive(Integer watermarkActive) {
        put(WATERMARK_ACTIVE, watermarkActive);
    }

    @Override
    public String getYoutubeKey() {
        return getString(YOUTUBE_KEY, null);
    }

    @Override
    public void setYoutubeKey(String youtubeKey) {
        put(YOUTUBE_KEY, youtubeKey);
    }

    @Override
    public String getYoutubeHtml() {
        return getString(YOUTUBE_HTML, null);
    }

    @Override
    public void setYoutubeHtml(String youtubeHtml) {
        put(YOUTUBE_HTML, youtubeHtml);
    }

    @Override
    public Integer getUxCamEnabled() {
        return getInt(UXCAM_ENABLED, AppConstants.TriState.NO.getValue());
    }

    @Override
    public void setUxCamEnabled(Integer uxCamEnabled) {
        put(UXCAM_ENABLED, uxCamEnabled);
    }

    /** The stored help videos; an empty list when none are stored. */
    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        // Null when the key is absent. Gson may also return null for JSON text such as "null", and
        // the last line turns that into an empty list as well.
        String json = getString(HELP_VIDEOS_JSON, null);
        // The anonymous TypeToken subclass keeps the element type HelpVideoData, which Gson needs
        // in order to build HelpVideoData objects instead of generic maps.
        ArrayList<HelpVideoData> videos = json == null ? null
                : gson.fromJson(json, new TypeToken<ArrayList<HelpVideoData>>() {
                }.getType());
        // When nothing is stored, each call makes a new list, so a caller that adds to it changes
        // nothing stored. Changes are only saved through setHelpVideos.
        return videos != null ? videos : new ArrayList<>();
    }

    @Override
    public void setHelpVideos(List<HelpVideoData> helpVideos) {
        // A null list removes the key. An empty list is stored as "[]" and reads back as an empty
        // list.
        put(HELP_VIDEOS_JSON, helpVideos == null ? null : gson.toJson(helpVideos));
    }

    @Override
    public void setTotalStudents(Integer totalStudents) {
        // These counts and dates have only setters in this section. TOTAL_STUDY_MATERIAL is read
        // back by getTotalStudyMaterial further down, with 0 as the default.
        put(TOTAL_STUDENTS, totalStudents);
    }

    @Override
    public void setTotalSignedUp(Integer totalSignedUp) {
        put(TOTAL_SIGNED_UP, totalSignedUp);
    }

    @Override
    public void setTotalStudyMaterial(Integer totalStudyMaterial) {
        put(TOTAL_STUDY_MATERIAL, totalStudyMaterial);
    }

    @Override
    public void setOrgCreatedDate(String orgCreatedDate) {
        // The dates are stored as the strings given; no parsing or format check happens here.
        put(ORG_CREATED_DATE, orgCreatedDate);
    }

    @Override
    public void setAppUsageStartDate(String appUsageStartDate) {
        put(APP_USAGE_START_DATE, appUsageStartDate);
    }

    @Override
    public int getOrgUrlStatus() {
        // Defaults to TriState.NO when nothing is stored.
        return getInt(ORG_URL_STATUS, AppConstants.TriState.NO.getValue());
    }

    // fees

    /** -1 while no tax has been fetched. */
    @Override
    public float getTaxValue() {
        // The -1 default means nothing has been fetched, so a stored tax of 0 can still be told
        // apart from no tax.
        return prefs.getFloat(TAX_VALUE, -1f);
    }

    @Override
    public void setTaxValue(float tax) {
        // Floats have no removing overload; the value stays until a clear removes TAX_VALUE.
        prefs.edit().putFloat(TAX_VALUE, tax).apply();
    }

    @Override
    public float getTax() {
        // getTax and setTax are second names for getTaxValue and setTaxValue.
        return getTaxValue();
    }

    @Override
    public void setTax(float tax) {
        setTaxValue(tax);
    }

    /** The tutor whose fee settings were fetched last. */
    @Override
    public int getInstituteId() {
        // INSTITUTE_ID is also the key that getFeeTutorId and setFeeTutorId read and write; it
        // reads -1 when none is stored.
        return getInt(INSTITUTE_ID, -1);
    }

    @Override
    public void setInstituteId(int instituteId) {
        put(INSTITUTE_ID, instituteId);
    }

    @Override
    public int getFeeTutorId() {
        return getInstituteId();
    }

    @Override
    public void setFeeTutorId(int tutorId) {
        setInstituteId(tutorId);
    }

    // push and device

    @Override
    public String getPushToken() {
        // The stored push registration token, or null before one is saved.
        return getString(DEVICE_TOKEN, null);
    }

    @Override
    public void setPushToken(String pushToken) {
        // Writes the same key as setDeviceToken. When PushPresenterImpl.onTokenRefresh writes both
        // with one token, a single stored value results.
        setDeviceToken(pushToken);
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        // A null token removes DEVICE_TOKEN.
        put(DEVICE_TOKEN, deviceToken);
    }

    /** Whether the server has accepted this device's push token for the signed-in user. */
    @Override
    public boolean isDeviceTokenSent() {
        // False by default. DEVICE_TOKEN_SENT is in SESSION_KEYS, so clearSessionData and
        // clearSession reset it to false.
        return prefs.getBoolean(DEVICE_TOKEN_SENT, false);
    }

    @Override
    public void setDeviceTokenSent(boolean sent) {
        put(DEVICE_TOKEN_SENT, sent);
    }

    @Override
    public boolean isPushDeviceTokenSynced() {
        // isPushDeviceTokenSynced and setDeviceTokenSynced are second names for this key's getter
        // and setter.
        return isDeviceTokenSent();
    }

    @Override
    public void setDeviceTokenSynced(boolean synced) {
        setDeviceTokenSent(synced);
    }

    /** The one-time reset of the stored push token has been done. */
    @Override
    public boolean isDeviceTokenReset() {
        // False by default. DEVICE_KEYS keeps this key through clearLocalData, and only
        // clearPreferences removes it.
        return prefs.getBoolean(DEVICE_TOKEN_RESET, false);
    }

    @Override
    public void setDeviceTokenReset(boolean reset) {
        put(DEVICE_TOKEN_RESET, reset);
    }

    @Override
    public boolean isPushDeviceTokenSaved() {
        return isDeviceTokenReset();
    }

    @Override
    public void setPushTokenPending(boolean pending) {
        // Writes DEVICE_TOKEN_RESET, the same boolean that isPushDeviceTokenSaved and
        // isDeviceTokenReset read. PushPresenterImpl sets it to true when the token is not sent or
        // the request fails.
        setDeviceTokenReset(pending);
    }

    // app state

    @Override
    public boolean hasSeenTutorial() {
        // Each of these app-state flags reads false until written. Of the clears here, only
        // clearLocalData and clearPreferences remove them.
        return prefs.getBoolean(TUTORIAL_SHOWN, false);
    }

    @Override
    public void setTutorialShown(boolean shown) {
        put(TUTORIAL_SHOWN, shown);
    }

    @Override
    public boolean getOnboardingDone() {
        return prefs.getBoolean(ONBOARDING_DONE, false);
    }

    @Override
    public void setOnboardingDone(boolean done) {
        put(ONBOARDING_DONE, done);
    }

    @Override
    public int getOnboardingStep() {
        // Defaults to the TriState.NO value when no step is stored.
        return getInt(ONBOARDING_STEP, AppConstants.TriState.NO.getValue());
    }

    @Override
    public int getCoachMarkShownCount() {
        // Reads 0 until the first setCoachMarkShownCount.
        return getInt(COACH_MARK_SHOWN_COUNT, 0);
    }

    @Override
    public void setCoachMarkShownCount(int count) {
        put(COACH_MARK_SHOWN_COUNT, count);
    }

    @Override
    public String getCoachMarkShownDate() {
        // Returns an empty string when never set, so callers get "" rather than null.
        return getString(COACH_MARK_SHOWN_DATE, "");
    }

    @Override
    public void setCoachMarkShownDate(String date) {
        put(COACH_MARK_SHOWN_DATE, date);
    }

    @Override
    public boolean isUtmDataSent() {
        return prefs.getBoolean(UTM_DATA_SENT, false);
    }

    @Override
    public void setUtmDataSent(boolean sent) {
        put(UTM_DATA_SENT, sent);
    }

    @Override
    public int getUnreadCount() {
        return getInt(UNREAD_COUNT, 0);
    }

    @Override
    public int getBatchCount() {
        return getInt(BATCH_COUNT, 0);
    }

    @Override
    public int getPendingCount() {
        return getInt(PENDING_COUNT, 0);
    }

    @Override
    public int getCartCount() {
        return getInt(CART_COUNT, 0);
    }

    /** A deeplink kept to be opened once the user is home; null when none. */
    @Override
    public String getDeeplinkData() {
        return getString(DEEPLINK_DATA, null);
    }

    @Override
    public String getStoredString() {
        // getStoredString reads the same deeplink key as getDeeplinkData.
        return getDeeplinkData();
    }

    /** The user's hash that deeplink URLs carry in place of "{hash}"; "" when none. */
    @Override
    public String getDeeplinkHash() {
        return getString(DEEPLINK_HASH, "");
    }

    @Override
    public String getHash() {
        // getHash is another name for getDeeplinkHash.
        return getDeeplinkHash();
    }

    @Override
    public String getMessageLocalPath(int messageId) {
        // The id is stored as its decimal text, so message 123 lives under the key "123". Returns
        // null when no path was saved.
        return localPrefs.getString(String.valueOf(messageId), null);
    }

    @Override
    public void saveMessageLocalPath(int messageId, String path) {
        // Saving again for the same id replaces the earlier path.
        localPrefs.edit().putString(String.valueOf(messageId), path).apply();
    }

    // custom preferences, features and flags

    @Override
    public void storePreference(String key, String value) {
        // Any key and any string are accepted. All keys share one namespace in the custom file, so
        // a flag, a feature and a permission with the same name are the same entry.
        customPrefs.edit().putString(key, value).apply();
    }

    @Override
    public void savePreference(String key, String value) {
        storePreference(key, value);
    }

    /** A custom preference counts as on when stored as 1, "true" or "yes". */
    @Override
    public boolean isSettingEnabled(String key) {
        if (key == null) return false;
        String value = customPrefs.getString(key, null);
        if (value == null) return false;
        // Surrounding whitespace is ignored: " Yes " is trimmed to "Yes" and matches without
        // regard to case. "no", "enabled" and "" all count as off.
        value = value.trim();
        // The first test compares against the text form of TriState.YES.getValue(), so that value
        // must match exactly, while "true" and "yes" ignore case.
        return value.equals(String.valueOf(AppConstants.TriState.YES.getValue()))
                || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    /** On when the stored org details list the feature code (any case), or a custom preference turns it on. */
    @Override
    public boolean isFeatureEnabled(String key) {
        if (key == null) return false;
        // The org JSON is parsed again on every call and nothing is cached, so a feature list that
        // was just stored is seen at once.
        String json = getOrganizationDetailsJson();
        OrganizationDetails org = json == null || json.isEmpty() ? null : gson.fromJson(json, OrganizationDetails.class);
        // A missing org or a missing features list skips straight to the custom-preference check.
        if (org != null && org.getFeatures() != null) {
            for (String feature : org.getFeatures()) {
                // Example: the features ["LIVE_CLASS"] and the key "live_class" match because case
                // is ignored. A null entry in the list never matches.
                if (key.equalsIgnoreCase(feature)) return true;
            }
        }
        // Reached when the org does not list the key; the custom file can still turn the feature
        // on.
        return isSettingEnabled(key);
    }

    @Override
    public boolean hasFeature(String featureCode) {
        // hasFeature checks both the org features and the custom file, while hasFlag and
        // hasPermission below check only the custom file.
        return isFeatureEnabled(featureCode);
    }

    @Override
    public boolean hasFlag(String flagName) {
        return isSettingEnabled(flagName);
    }

    @Override
    public boolean hasPermission(String permission) {
        return isSettingEnabled(permission);
    }

    // API: auth, org, device, events

    @Override
    public Observable<GenerateOtp> generateOtp(JsonObject body) {
        // These sign-in calls take no access token, and the request body goes to ApiService
        // unchanged.
        return api().generateOtp(body);
    }

    @Override
    public Observable<GenerateOtp> retryOtp(JsonObject body) {
        return api().retryOtp(body);
    }

    @Override
    public Observable<AuthTokenModel> refreshAuthToken(JsonObject body) {
        // The name differs from the ApiService method it calls: refreshAuthToken forwards to
        // refreshToken, with no access token attached. refreshTokenApi is a second name for it.
        return api().refreshToken(body);
    }

    @Override
    public Observable<AuthTokenModel> refreshTokenApi(JsonObject body) {
        return refreshAuthToken(body);
    }

    @Override
    public Observable<OrgDetailsResponse> getOrgDetails(String token) {
        // From here on, the authenticated calls pass the raw access token through bearer(), so
        // null or "" reaches ApiService as null.
        return api().getOrgDetails(bearer(token));
    }

    @Override
    public Observable<OrgDetailsResponse> fetchOrgDetailsApi(String token) {
        return getOrgDetails(token);
    }

    @Override
    public Observable<BlockedPackagesResponseModel> getBlockedPackages(String token) {
        return api().getBlockedPackages(bearer(token));
    }

    @Override
    public Observable<BlockedPackagesResponseModel> fetchBlockedPackagesApi(String token) {
        return getBlockedPackages(token);
    }

    @Override
    public Observable<FeeSettingsModel> getFeeSettings(String token, Integer tutorId) {
        // tutorId is boxed, so null passes through unchanged. getFeeSettingsApi is a second name
        // for this method.
        return api().getFeeSettings(bearer(token), tutorId);
    }

    @Override
    public Observable<FeeSettingsModel> getFeeSettingsApi(String token, Integer tutorId) {
        return getFeeSettings(token, tutorId);
    }

    @Override
    public Observable<CreateLeadResponse> createLead(String token, JsonObject body) {
        return api().createLead(bearer(token), body);
    }

    @Override
    public Observable<CreateLeadResponse> createLeadApi(String token, JsonObject body) {
        return createLead(token, body);
    }

    @Override
    public Observable<BaseResponseModel> sendDeviceToken(String token, JsonObject body) {
        // sendDeviceToken and registerDeviceTokenApi both reach ApiService.registerDevice;
        // PushPresenterImpl.onTokenRefresh uses registerDeviceTokenApi.
        return api().registerDevice(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> registerDeviceTokenApi(String token, JsonObject body) {
        return sendDeviceToken(token, body);
    }

    @Override
    public Observable<BaseResponseModel> trackEvent(JsonObject event) {
        // No access token is attached. PushPresenterImpl.handlePushData puts the user id and user
        // type into the event body itself.
        return api().trackEvent(event);
    }

    @Override
    public Observable<BaseResponseModel> sendDeeplinkEvent(String token, JsonObject body) {
        return api().sendDeeplinkEvent(bearer(token), body);
    }

    @Override
    public Call<UploadResponseModel> getSignedUrls(String token, JsonObject body) {
        // Returns a Retrofit Call rather than an Observable. Nothing is sent until the caller
        // executes or enqueues it, and no scheduler is applied here.
        return api().getSignedUrls(bearer(token), body);
    }

    // API: batches

    @Override
    public Observable<BatchBaseListModel> getBatchList(String token, String permission, Integer batchType, Integer tutorId) {
        // The names differ: getBatchList forwards to ApiService.getBatches with the arguments in
        // the same order.
        return api().getBatches(bearer(token), permission, batchType, tutorId);
    }

    @Override
    public Observable<BatchDetailResponseModel> fetchBatchDetails(String token, String batchCode) {
        return api().getBatchDetails(bearer(token), batchCode);
    }

    @Override
    public Observable<BatchDetailResponseModel> fetchStudentBatchDetails(String token, String batchCode, Integer studentId) {
        return api().getStudentBatchDetails(bearer(token), batchCode, studentId);
    }

    @Override
    public Observable<BaseResponseModel> updateBatchDetails(String token, String batchCode, JsonObject body) {
        return api().updateBatch(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> clearStudyMaterialUrl(String token, String batchCode, JsonObject body) {
        // Forwards to updateStudyMaterialUrl; the body the caller builds decides what changes.
        return api().updateStudyMaterialUrl(bearer(token), batchCode, body);
    }

    @Override
    public Observable<ArchiveBatchesResponse> archiveBatch(String token, JsonObject body) {
        return api().archiveBatch(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteAgoraSession(String token, Integer sessionId) {
        return api().deleteAgoraSession(bearer(token), sessionId);
    }

    @Override
    public Observable<BaseResponseModel> deleteScheduledSession(String token, Integer sessionId) {
        // deleteAgoraSession and deleteScheduledSession differ only in the ApiService method they
        // reach. Both pass the boxed session id as given.
        return api().deleteScheduledSession(bearer(token), sessionId);
    }

    // API: resources, folders, tags

    @Override
    public Observable<YoutubeItemModel> getYoutubeVideoDetails(String token, JsonObject body) {
        return api().getYoutubeVideoDetails(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> addFreeResource(String token, JsonObject body) {
        return api().addFreeResource(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> addBatchResource(String token, String batchCode, JsonObject body) {
        return api().addBatchResource(bearer(token), batchCode, body);
    }

    @Override
    public Observable<ResourceItemModel> getTutorResources(String token, String batchCode, String tags, int limit, int offset,
                                                           String sortBy, String search) {
        // The tutor variant sends null as the student id, while getBatchResources below forwards a
        // student id from the caller. Both reach the same ApiService method.
        return api().getBatchResources(bearer(token), batchCode, tags, limit, offset, sortBy, search, null);
    }

    @Override
    public Observable<ResourceItemModel> getBatchResources(String token, String batchCode, String tags, int limit, int offset,
                                                           String sortBy, String search, Integer studentId) {
        return api().getBatchResources(bearer(token), batchCode, tags, limit, offset, sortBy, search, studentId);
    }

    @Override
    public Observable<BaseResponseModel> deleteBatchVideo(String token, String batchCode, int videoId) {
        return api().deleteBatchVideo(bearer(token), batchCode, videoId);
    }

    @Override
    public Observable<BaseResponseModel> updateVideoVisibility(String token, String batchCode, int videoId, JsonObject body) {
        return api().updateVideoVisibility(bearer(token), batchCode, videoId, body);
    }

    @Override
    public Observable<BaseResponseModel> updateBatchVideoVisibility(String token, String batchCode, int videoId, JsonObject body) {
        // updateBatchVideoVisibility is a second name for updateVideoVisibility.
        return updateVideoVisibility(token, batchCode, videoId, body);
    }

    @Override
    public Observable<BaseResponseModel> deleteFolderVideos(String token, JsonObject body) {
        return api().deleteFolderVideos(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteVideos(String token, JsonObject body) {
        // deleteVideos is a second name for deleteFolderVideos.
        return deleteFolderVideos(token, body);
    }

    @Override
    public Observable<TagsListModel> getTags(String token, int usedOnly, String batchCode, String query) {
        return api().getTags(bearer(token), usedOnly, batchCode, query);
    }

    @Override
    public Observable<TagsListModel> getTagsList(String token, int usedOnly, String batchCode, String query) {
        return getTags(token, usedOnly, batchCode, query);
    }

    @Override
    public Observable<FreeResourceV2ApiModel> getFreeResources(String token, String parentFolderId, String sortBy) {
        // ApiService.getFreeResources takes (folder, sortBy, batchCode). This variant fills sortBy
        // and leaves batchCode null; getFolderContents is a second name for it.
        return api().getFreeResources(bearer(token), parentFolderId, sortBy, null);
    }

    @Override
    public Observable<FreeResourceV2ApiModel> getFolderContents(String token, String folderId, String sortBy) {
        return getFreeResources(token, folderId, sortBy);
    }

    @Override
    public Observable<FreeResourceV2ApiModel> getFolderResources(String token, String batchCode, String parentFolderId) {
        // The same ApiService call with sortBy null and batchCode set, so batch folders are always
        // requested without a sort key. getBatchFreeResources is a second name for it.
        return api().getFreeResources(bearer(token), parentFolderId, null, batchCode);
    }

    @Override
    public Observable<FreeResourceV2ApiModel> getBatchFreeResources(String token, String batchCode, String parentFolderId) {
        return getFolderResources(token, batchCode, parentFolderId);
    }

    @Override
    public Observable<MultilevelFolderResponse> getMultilevelFolderDetails(String token, String folderId) {
        // The names differ: this forwards to ApiService.getFolderDetails.
        return api().getFolderDetails(bearer(token), folderId);
    }

    @Override
    public Observable<BaseResponseModel> addFolderAttachments(String token, JsonObject body) {
        return api().addFolderAttachments(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteFolderAttachments(String token, JsonObject body) {
        return api().deleteFolderAttachments(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> hideFolders(String token, JsonObject body) {
        return api().hideFolders(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> unhideFolders(String token, JsonObject body) {
        return api().unhideFolders(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteFolders(String token, String batches, JsonObject body) {
        // The batches string is passed as given; combining several batches into one string is left
        // to the caller.
        return api().deleteFolders(bearer(token), batches, body);
    }

    // API: announcements

    @Override
    public Observable<NoticeHistoryModel> getTutorBatchNotices(String token, String batchCode, int limit, int offset,
                                                               String filterBatchCode) {
        // Tutor view: the student id goes to ApiService as null, while getBatchNotices forwards an
        // id from the caller.
        return api().getBatchAnnouncements(bearer(token), batchCode, limit, offset, filterBatchCode, null);
    }

    @Override
    public Observable<NoticeHistoryModel> getBatchNotices(String token, String batchCode, int limit, int offset,
                                                          String filterBatchCode, Integer studentId) {
        return api().getBatchAnnouncements(bearer(token), batchCode, limit, offset, filterBatchCode, studentId);
    }

    @Override
    public Observable<BaseResponseModel> updateAnnouncement(String token, String batchCode, int id, JsonObject body) {
        return api().updateAnnouncement(bearer(token), batchCode, id, body);
    }

    @Override
    public Observable<BaseResponseModel> deleteAnnouncement(String token, String batchCode, int id) {
        return api().deleteAnnouncement(bearer(token), batchCode, id);
    }

    @Override
    public Call<BaseResponseModel> deleteAnnouncement(String token, int tutorId, int courseId, int announcementId) {
        // This overload returns a Retrofit Call and reorders its arguments. The caller's (tutorId,
        // courseId, announcementId) become (courseId, announcementId, tutorId) for
        // deleteCourseAnnouncementCall.
        return api().deleteCourseAnnouncementCall(bearer(token), courseId, announcementId, tutorId);
    }

    @Override
    public Observable<GetAnnouncementResponseModel> getCourseAnnouncements(String token, int courseId, int limit, int offset,
                                                                           String batchCode) {
        return api().getCourseAnnouncements(bearer(token), courseId, limit, offset, batchCode);
    }

    @Override
    public Observable<BaseResponseModel> updateCourseAnnouncement(String token, int courseId, int id, JsonObject body) {
        return api().updateCourseAnnouncement(bearer(token), courseId, id, body);
    }

    @Override
    public Observable<BaseResponseModel> deleteCourseAnnouncement(String token, int courseId, int announcementId) {
        // The Observable counterpart of the Call overload above, without a tutor id.
        return api().deleteCourseAnnouncement(bearer(token), courseId, announcementId);
    }

    // API: enquiries

    @Override
    public Observable<EnquiryListActivityModel> getEnquiryActivities(String token, int enquiryId, Integer tutorId) {
        // In the enquiry methods, tutorId is passed through as a nullable Integer and is always
        // the last ApiService argument.
        return api().getEnquiryActivities(bearer(token), enquiryId, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> addEnquiryActivity(String token, int enquiryId, JsonObject body, Integer tutorId) {
        return api().addEnquiryActivity(bearer(token), enquiryId, body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> updateEnquiryActivity(String token, int enquiryId, int activityId, JsonObject body,
                                                               Integer tutorId) {
        return api().updateEnquiryActivity(bearer(token), enquiryId, activityId, body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> updateEnquiryStatus(String token, int enquiryId, JsonObject body, Integer tutorId) {
        return api().updateEnquiryStatus(bearer(token), enquiryId, body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> deleteEnquiry(String token, int enquiryId, Integer tutorId) {
        return api().deleteEnquiry(bearer(token), enquiryId, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> addStudent(String token, JsonObject body) {
        return api().addStudent(bearer(token), body);
    }

    // API: chat

    @Override
    public Observable<ConversationModelV2> getConversations(String token, int limit, int offset, String query, Integer isBroadcast) {
        // ApiService.getConversations takes six arguments. This form fills query and isBroadcast
        // and sends the type as null.
        return api().getConversations(bearer(token), limit, offset, query, isBroadcast, null);
    }

    @Override
    public Observable<ConversationModelV2> getConversationsOfType(String token, int limit, int offset, int type) {
        // The typed form sends query and isBroadcast as null and fills in the type instead.
        return api().getConversations(bearer(token), limit, offset, null, null, type);
    }

    @Override
    public Observable<ConversationModelV2> getConversationDetails(String token, int conversationId) {
        return api().getConversation(bearer(token), conversationId);
    }

    @Override
    public Observable<ConversationModelV2> getConversation(String token, int conversationId) {
        // getConversation is a second name for getConversationDetails, which calls
        // ApiService.getConversation.
        return getConversationDetails(token, conversationId);
    }

    @Override
    public Observable<ConversationMessagesResponse> getConversationMessages(String token, int conversationId, Integer messageId) {
        // messageId may be null; it is passed through as it is.
        return api().getConversationMessages(bearer(token), conversationId, messageId);
    }

    @Override
    public Observable<ParticipantsResponseModel> getConversationParticipants(String token, int conversationId, String query,
                                                                             int limit, int offset) {
        // query may be null, and limit and offset are forwarded unchanged.
        return api().getConversationParticipants(bearer(token), conversationId, query, limit, offset);
    }

    @Override
    public Observable<CreateConversationResponse> checkConversation(String token, int participantId) {
        return api().checkConversation(bearer(token), participantId);
    }

    @Override
    public Observable<CreateConversationResponse> createConversation(String token, JsonObject body) {
        return api().createConversation(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateConversation(String token, JsonObject body) {
        return api().updateConversation(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateConversationPermission(String token, JsonObject body) {
        return api().updateConversationPermission(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> leaveConversation(String token, JsonObject body) {
        return api().leaveConversation(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteMessages(String token, JsonObject body) {
        return api().deleteMessages(bearer(token), body);
    }

    // API: timetable, tests, attendance, credits

    @Override
    public Observable<TimetableEventModel> getTimetableEvents(String token, String startDate, Integer studentId, int limit, int offset,
                                                              String endDate, String batchIds, int filter) {
        // All eight arguments are forwarded in the order they are received.
        return api().getTimetableEvents(bearer(token), startDate, studentId, limit, offset, endDate, batchIds, filter);
    }

    @Override
    public Observable<BaseResponseModel> deleteTimetableEvent(String token, int eventId) {
        return api().deleteTimetableEvent(bearer(token), eventId);
    }

    @Override
    public Observable<TestLinkModel> getTestLink(String token, int batchTestId) {
        return api().getTestLink(bearer(token), batchTestId);
    }

    @Override
    public Observable<StudentTestStatsModelv2> getBatchTestStats(String token, String batchCode, int batchTestId, Integer studentId) {
        return api().getBatchTestStats(bearer(token), batchCode, batchTestId, studentId);
    }

    @Override
    public Observable<BatchStatsModel> getBatchStats(String token, int testId, int limit, int offset) {
        return api().getBatchStats(bearer(token), testId, limit, offset);
    }

    @Override
    public Observable<StudentAttendanceModel> getStudentAttendance(String token, int batchId, int studentId, int month, int year,
                                                                   int limit, int offset) {
        // The student view sends studentId before batchId to ApiService.getStudentAttendance. The
        // tutor variant below keeps batchId first for getBatchStudentAttendance.
        return api().getStudentAttendance(bearer(token), studentId, batchId, month, year, limit, offset);
    }

    @Override
    public Observable<StudentAttendanceModel> getStudentAttendanceAsTutor(String token, int batchId, int studentId, int month,
                                                                          int year, int limit, int offset) {
        return api().getBatchStudentAttendance(bearer(token), batchId, studentId, month, year, limit, offset);
    }

    @Override
    public Observable<BaseResponseModel> postStudentFeedback(String token, JsonObject body) {
        return api().postStudentFeedback(bearer(token), body);
    }

    @Override
    public Observable<CreditsModel> getCreditsHistory(String token, int limit, int offset) {
        return api().getCreditsHistory(bearer(token), limit, offset);
    }

    // API: counselling, grading, store, profile

    @Override
    public Observable<CounsellingModel> getCounsellingVideos(String token, int limit, int offset) {
        return api().getCounsellingVideos(bearer(token), limit, offset);
    }

    @Override
    public Observable<GradingSetting> getGradingSettings(String token) {
        return api().getGradingSettings(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> updateGradingSettings(String token, JsonObject body) {
        return api().updateGradingSettings(bearer(token), body);
    }

    @Override
    public Observable<ArrayList<DynamicStoreTabsModel>> getStoreTabs(String token, String tabQuery) {
        // Returns the list type directly, with no response model wrapped around it.
        return api().getStoreTabs(bearer(token), tabQuery);
    }

    @Override
    public Observable<BaseResponseModel> updateProfileSection(String token, int userId, JsonObject body) {
        return api().updateProfileSection(bearer(token), userId, body);
    }

    // API: dashboard, homework, folders, notifications, study material, tags
    @Override
    public Observable<TutorDashboardModel> getTutorDashboard(String token) {
        return api().getTutorDashboard(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> createTutorHomework(String token, JsonObject body) {
        return api().createTutorHomework(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateHomework(String token, int homeworkId, JsonObject body) {
        return api().updateHomework(bearer(token), homeworkId, body);
    }

    @Override
    public Observable<BaseResponseModel> createFolder(String token, JsonObject body) {
        return api().createFolder(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateFolder(String token, int folderId, JsonObject body) {
        return api().updateFolder(bearer(token), folderId, body);
    }

    @Override
    public Observable<BaseResponseModel> createNotification(String token, JsonObject body) {
        return api().createNotification(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> editNotification(String token, int notificationId, JsonObject body) {
        return api().editNotification(bearer(token), notificationId, body);
    }

    @Override
    public Observable<MultilevelFolderResponse> getStudyMaterial(String token, int folderId, Integer batchId, String tags, String search, String sortBy, int limit, int offset) {
        // folderId is a primitive and is always sent, while batchId, tags, search and sortBy may
        // be null.
        return api().getStudyMaterial(bearer(token), folderId, batchId, tags, search, sortBy, limit, offset);
    }

    @Override
    public Observable<NameId> addTag(String token, JsonObject body) {
        return api().addTag(bearer(token), body);
    }

    @Override
    public int getTotalStudyMaterial() {
        // Reads the count stored by setTotalStudyMaterial; 0 when it is absent or after that
        // setter was given null.
        return getInt(TOTAL_STUDY_MATERIAL, 0);
    }

    // API: home, app, user, notifications, join, survey, leaderboard, settings
    @Override
    public Observable<HomeTabsModel> getHomeTabs(String token) {
        return api().getHomeTabs(bearer(token));
    }

    @Override
    public Observable<ForceUpdateModel> getForceUpdateDetails(String token, String orgCode, String appVersion) {
        // orgCode and appVersion are passed as given, alongside the bearer token.
        return api().getForceUpdateDetails(bearer(token), orgCode, appVersion);
    }

    @Override
    public Observable<UserLoginDetails> getUserDetails(String token) {
        return api().getUserDetails(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> markNotificationsSeen(String token) {
        return api().markNotificationsSeen(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> requestJoinBatch(String token, String batchCode) {
        return api().requestJoinBatch(bearer(token), batchCode);
    }

    @Override
    public Observable<BaseResponseModel> submitSurveyResponse(String token, JsonObject body) {
        return api().submitSurveyResponse(bearer(token), body);
    }

    @Override
    public Observable<LeaderboardResponse> getLeaderboard(String token, int testId, Integer batchTestId, String batchIds, int limit, int offset) {
        // batchTestId may be null, while testId is a primitive and always sent.
        return api().getLeaderboard(bearer(token), testId, batchTestId, batchIds, limit, offset);
    }

    @Override
    public Observable<BaseResponseModel> logoutUser(String token) {
        // Only sends the request; no stored token or user key is cleared here.
        return api().logoutUser(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> updateUserSettings(String token, JsonObject body) {
        // User settings and org settings go to two different ApiService calls. Neither one updates
        // the stored flags in this class, which change only through their own setters.
        return api().updateUserSettings(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateOrgSettings(String token, JsonObject body) {
        return api().updateOrgSettings(bearer(token), body);
    }

    @Override
    public void setUnreadCount(int count) {
        // A primitive int, so the count is always stored. This key is outside USER_KEYS and
        // SESSION_KEYS.
        put(UNREAD_COUNT, count);
    }

    @Override
    public boolean isPermissionAccepted() {
        return prefs.getBoolean(PERMISSION_ACCEPTED, false);
    }

    @Override
    public void setPermissionAccepted(boolean accepted) {
        put(PERMISSION_ACCEPTED, accepted);
    }

    @Override
    public boolean isPipEnabled() {
        return prefs.getBoolean(PIP_ENABLED, false);
    }

    @Override
    public void setPipEnabled(boolean enabled) {
        put(PIP_ENABLED, enabled);
    }

    @Override
    public boolean isNotificationSoundEnabled() {
        // Unlike the other flags, sound and vibration default to true, so PushPresenterImpl
        // reports both as on for a user who never changed them.
        return prefs.getBoolean(NOTIFICATION_SOUND, true);
    }

    @Override
    public void setNotificationSoundEnabled(boolean enabled) {
        put(NOTIFICATION_SOUND, enabled);
    }

    @Override
    public boolean isNotificationVibrateEnabled() {
        return prefs.getBoolean(NOTIFICATION_VIBRATE, true);
    }

    @Override
    public void setNotificationVibrateEnabled(boolean enabled) {
        put(NOTIFICATION_VIBRATE, enabled);
    }

    // API: tutor batches, timetable events, attendance, timings, batch settings, announcements, homework, students
    @Override
    public Observable<BatchesListingModel> getTutorBatches(String token, int limit, int offset, String query, String sortBy, int type) {
        // type is a primitive and always sent, while query and sortBy may be null.
        return api().getTutorBatches(bearer(token), limit, offset, query, sortBy, type);
    }

    @Override
    public Observable<BaseResponseModel> createTimetableEvent(String token, JsonObject body) {
        return api().createTimetableEvent(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateTimetableEvent(String token, int eventId, JsonObject body) {
        return api().updateTimetableEvent(bearer(token), eventId, body);
    }

    @Override
    public Observable<AttendanceItemModel> getBatchAttendance(String token, int batchId, String date, Integer classId) {
        // classId may be null, and the date is forwarded as the caller's string.
        return api().getBatchAttendance(bearer(token), batchId, date, classId);
    }

    @Override
    public Observable<BaseResponseModel> markAttendance(String token, JsonObject body) {
        return api().markAttendance(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateAttendance(String token, JsonObject body) {
        return api().updateAttendance(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateAttendanceTopic(String token, JsonObject body) {
        return api().updateAttendanceTopic(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateAttendanceRemark(String token, int attendanceId, JsonObject body) {
        return api().updateAttendanceRemark(bearer(token), attendanceId, body);
    }

    @Override
    public Observable<BatchTimingsModel> getBatchTimings(String token, int batchId, int day) {
        return api().getBatchTimings(bearer(token), batchId, day);
    }

    @Override
    public Observable<BaseResponseModel> deleteBatchTiming(String token, int timingId) {
        return api().deleteBatchTiming(bearer(token), timingId);
    }

    @Override
    public Observable<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode) {
        return api().getBatchTabsOrder(bearer(token), batchCode);
    }

    @Override
    public Observable<BaseResponseModel> updateBatchTabsOrder(String token, String batchCode, JsonObject body) {
        return api().updateBatchTabsOrder(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BatchCoownerSettingsResponse> getBatchCoownerSettings(String token, String batchCode) {
        return api().getBatchCoownerSettings(bearer(token), batchCode);
    }

    @Override
    public Observable<CreateAnnouncementResponse> createAnnouncement(String token, JsonObject body) {
        return api().createAnnouncement(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> respondToAnnouncement(String token, int courseId, int announcementId, JsonObject body) {
        return api().respondToAnnouncement(bearer(token), courseId, announcementId, body);
    }

    @Override
    public Observable<HomeworkListModel> getBatchHomeworks(String token, String batchCode, int limit, int offset, String query, Integer studentId) {
        // studentId may be null and is forwarded unchanged, as in getBatchTests.
        return api().getBatchHomeworks(bearer(token), batchCode, limit, offset, query, studentId);
    }

    @Override
    public Observable<AssignmentDetailsResponse> getHomeworkDetails(String token, int homeworkId) {
        return api().getHomeworkDetails(bearer(token), homeworkId);
    }

    @Override
    public Observable<StudentListModel> getBatchStudents(String token, String batchCode, String type, Integer isActive, int limit, int offset, String query) {
        // type, isActive and query pass through as given; only the token is rewritten.
        return api().getBatchStudents(bearer(token), batchCode, type, isActive, limit, offset, query);
    }

    @Override
    public Observable<StudentListModel> getCourseStudents(String token, int courseId, String type, Integer isActive, int limit, int offset, String query) {
        return api().getCourseStudents(bearer(token), courseId, type, isActive, limit, offset, query);
    }

    @Override
    public Observable<BaseResponseModel> respondToJoinRequest(String token, String batchCode, JsonObject body) {
        return api().respondToJoinRequest(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> removeBatchStudent(String token, String batchCode, int studentId) {
        return api().removeBatchStudent(bearer(token), batchCode, studentId);
    }

    @Override
    public Observable<BaseResponseModel> updateBatchStudentStatus(String token, String batchCode, int studentId, JsonObject body) {
        return api().updateBatchStudentStatus(bearer(token), batchCode, studentId, body);
    }

    @Override
    public Observable<AssignmentStudentDetailsModel> getHomeworkStudents(String token, int homeworkId, int limit, int offset, String query) {
        return api().getHomeworkStudents(bearer(token), homeworkId, limit, offset, query);
    }

    @Override
    public Observable<BaseResponseModel> approveHomeworkStudents(String token, int homeworkId, JsonObject body) {
        return api().approveHomeworkStudents(bearer(token), homeworkId, body);
    }

    @Override
    public Observable<StudentHomeworkResponse> getStudentHomework(String token, int homeworkId, int studentId) {
        return api().getStudentHomework(bearer(token), homeworkId, studentId);
    }

    @Override
    public Observable<BaseResponseModel> updateStudentHomework(String token, int homeworkId, int studentId, JsonObject body) {
        return api().updateStudentHomework(bearer(token), homeworkId, studentId, body);
    }

    @Override
    public Observable<BaseResponseModel> remindHomeworkSubmission(String token, int homeworkId, int studentId) {
        return api().remindHomeworkSubmission(bearer(token), homeworkId, studentId);
    }

    @Override
    public Observable<BaseResponseModel> postYoutubeWatchTime(String token, JsonObject body) {
        return api().postYoutubeWatchTime(bearer(token), body);
    }

    // API: login, sign-up, org settings, chat groups, recipients, broadcast, community
    @Override
    public Observable<OrgDetailsResponse> getOrgDetailsByCode(String orgCode) {
        // Org lookups by code take no access token, so they work without a stored session.
        return api().getOrgDetailsByCode(orgCode);
    }

    @Override
    public Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode, String deviceCountry, String timeZone) {
        // All four values are forwarded as given, and orgId is a primitive that is always sent.
        return api().getOrgSettings(orgId, orgCode, deviceCountry, timeZone);
    }

    @Override
    public Observable<LoginResponse> verifyOtp(JsonObject body) {
        // verifyOtp, guestLogin and signUpUser all return a LoginResponse and send no token.
        // Nothing from the response is stored here.
        return api().verifyOtp(body);
    }

    @Override
    public Observable<LoginResponse> guestLogin(JsonObject body) {
        return api().guestLogin(body);
    }

    @Override
    public Observable<BaseResponseModel> sendUtmData(String token, JsonObject body) {
        // Only sends the data. The UTM_DATA_SENT flag is set separately through setUtmDataSent.
        return api().sendUtmData(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> registerTutorLead(JsonObject body) {
        // The lead and appointment requests also go out without a token.
        return api().registerTutorLead(body);
    }

    @Override
    public Observable<BaseResponseModel> requestTutorAppointment(JsonObject body) {
        return api().requestTutorAppointment(body);
    }

    @Override
    public Observable<LoginResponse> signUpUser(JsonObject body) {
        return api().signUpUser(body);
    }

    @Override
    public Observable<BaseResponseModel> removeConversationParticipant(String token, JsonObject body) {
        return api().removeConversationParticipant(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateConversationMembers(String token, JsonObject body) {
        return api().updateConversationMembers(bearer(token), body);
    }

    @Override
    public Observable<RecipientsResponse> getChatRecipients(String token, JsonObject body) {
        return api().getChatRecipients(bearer(token), body);
    }

    @Override
    public Observable<FiltersData> getChatFilters(String token, String type, String query, int limit, int offset) {
        return api().getChatFilters(bearer(token), type, query, limit, offset);
    }

    @Override
    public Observable<BaseResponseModel> sendBroadcastMessage(String token, JsonObject body) {
        return api().sendBroadcastMessage(bearer(token), body);
    }

    @Override
    public Observable<CategoryResponseModel> getChatCategories(String token) {
        return api().getChatCategories(bearer(token));
    }

    @Override
    public Observable<CategoryResponseModel> getChatSubCategories(String token, String categoryIds) {
        return api().getChatSubCategories(bearer(token), categoryIds);
    }

    @Override
    public Observable<CategorySubmitResponse> submitChatCategories(String token, JsonObject body) {
        return api().submitChatCategories(bearer(token), body);
    }

    // API: parent linking, student homework and batches, content progress, live classes, dynamic cards
    @Override
    public Observable<ArrayList<StudentBaseModel>> searchStudentsToLink(String token, String query) {
        // Returns a bare list of students instead of a wrapped response.
        return api().searchStudentsToLink(bearer(token), query);
    }

    @Override
    public Observable<BaseResponseModel> linkStudent(String token, JsonObject body) {
        return api().linkStudent(bearer(token), body);
    }

    @Override
    public Observable<AssignmentStudentDetail> getStudentHomeworkDetail(String token, int homeworkId, Integer studentId) {
        return api().getStudentHomeworkDetail(bearer(token), homeworkId, studentId);
    }

    @Override
    public Observable<BaseResponseModel> submitAssignment(String token, int homeworkId, JsonObject body) {
        // submitAssignment and resubmitAssignment take the same arguments and differ only in the
        // ApiService method they reach.
        return api().submitAssignment(bearer(token), homeworkId, body);
    }

    @Override
    public Observable<BaseResponseModel> resubmitAssignment(String token, int homeworkId, JsonObject body) {
        return api().resubmitAssignment(bearer(token), homeworkId, body);
    }

    @Override
    public Observable<BatchesListingModel> getStudentBatches(String token, int limit, int offset, String query, String sortBy, Integer studentId) {
        return api().getStudentBatches(bearer(token), limit, offset, query, sortBy, studentId);
    }

    @Override
    public void setBatchCount(int count) {
        // A primitive count that is always stored; it is read back through getBatchCount with 0 as
        // the default.
        put(BATCH_COUNT, count);
    }

    @Override
    public Observable<BaseResponseModel> updateContentProgress(String token, String contentId, JsonObject body) {
        return api().updateContentProgress(bearer(token), contentId, body);
    }

    @Override
    public Observable<BaseResponseModel> sendSubscriberData(String token, SubscriberData data) {
        // The SubscriberData object is passed to ApiService as it is, not converted to JSON here.
        return api().sendSubscriberData(bearer(token), data);
    }

    @Override
    public Observable<LiveDataResponseModel> getLiveData(String token, int entityId, int type) {
        return api().getLiveData(bearer(token), entityId, type);
    }

    @Override
    public Observable<LiveSessionResponse> getLiveSessionDetails(String token, int sessionId) {
        return api().getLiveSessionDetails(bearer(token), sessionId);
    }

    @Override
    public Observable<ExistingData> getExistingSession(String token, int sessionId) {
        return api().getExistingSession(bearer(token), sessionId);
    }

    /** Creates the session, or reschedules it when sessionId is given. */
    @Override
    public Observable<CreateLiveSessionResponseModel> saveAgoraSession(String token, Integer sessionId, JsonObject body) {
        // Example: a null sessionId calls createAgoraSession with the body only, while 57 calls
        // updateAgoraSession with 57 and the same body.
        return sessionId == null ? api().createAgoraSession(bearer(token), body)
                : api().updateAgoraSession(bearer(token), sessionId, body);
    }

    /** Creates the session, or reschedules it when sessionId is given. */
    @Override
    public Observable<CreateData> saveOpenViduSession(String token, Integer sessionId, JsonObject body) {
        // The same null test as saveAgoraSession, choosing between createOpenViduSession and
        // updateOpenViduSession.
        return sessionId == null ? api().createOpenViduSession(bearer(token), body)
                : api().updateOpenViduSession(bearer(token), sessionId, body);
    }

    @Override
    public Observable<CourseListModel> getLiveCourseList(String token, int limit, int offset, String query, String selectedCourseIds, int listType) {
        return api().getLiveCourseList(bearer(token), limit, offset, query, selectedCourseIds, listType);
    }

    @Override
    public Observable<ArrayList<DynamicCardsModel>> getDynamicCards(String token, String query) {
        return api().getDynamicCards(bearer(token), query);
    }

    // API: batch tests, enquiry SMS, coupons, categories/courses/subjects, batch creation and classes, tests
    @Override
    public Observable<BatchTestsModel> getBatchTests(String token, String batchCode, int limit, int offset, String query, Integer studentId) {
        // studentId may be null and is forwarded unchanged, as in getBatchHomeworks.
        return api().getBatchTests(bearer(token), batchCode, limit, offset, query, studentId);
    }

    @Override
    public Observable<BaseResponseModel> sendEnquirySms(String token, JsonObject body) {
        return api().sendEnquirySms(bearer(token), body);
    }

    @Override
    public Observable<CouponListingBaseModel> getCoupons(String token, int limit, int offset, String query) {
        return api().getCoupons(bearer(token), limit, offset, query);
    }

    @Override
    public Observable<CouponBaseModel> checkCouponCode(String token, String code) {
        // checkCouponCode and getCoupon both take a code and return CouponBaseModel, but they
        // reach different ApiService methods.
        return api().checkCouponCode(bearer(token), code);
    }

    @Override
    public Observable<CouponBaseModel> getCoupon(String token, String couponCode) {
        return api().getCoupon(bearer(token), couponCode);
    }

    @Override
    public Observable<CouponBaseModel> createCoupon(String token, JsonObject body) {
        return api().createCoupon(bearer(token), body);
    }

    @Override
    public Observable<CouponBaseModel> updateCoupon(String token, String couponCode, JsonObject body) {
        return api().updateCoupon(bearer(token), couponCode, body);
    }

    @Override
    public Observable<CouponDetailsResponse> getCouponDetails(String token, String couponCode) {
        return api().getCouponDetails(bearer(token), couponCode);
    }

    @Override
    public Observable<CouponUpdateResponse> updateCouponSettings(String token, String couponCode, JsonObject body) {
        return api().updateCouponSettings(bearer(token), couponCode, body);
    }

    @Override
    public Observable<CouponUpdateResponse> deleteCoupon(String token, String couponCode) {
        return api().deleteCoupon(bearer(token), couponCode);
    }

    @Override
    public Observable<CouponHistoryBaseModel> getCouponHistory(String token, String couponCode) {
        return api().getCouponHistory(bearer(token), couponCode);
    }

    @Override
    public Observable<CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int limit, int offset) {
        return api().getCouponRedemptions(bearer(token), couponCode, limit, offset);
    }

    @Override
    public Observable<CouponStudentBaseModel> getCouponCourses(String token, String couponCode, int limit, int offset) {
        return api().getCouponCourses(bearer(token), couponCode, limit, offset);
    }

    @Override
    public Observable<CouponStudentBaseModel> getCouponStudents(String token, String couponCode, int limit, int offset) {
        return api().getCouponStudents(bearer(token), couponCode, limit, offset);
    }

    @Override
    public Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getCouponCourseOptions(String token, int limit, int offset, String query, String couponCode, String filters) {
        // The return type is the videostore CourseListModel, written out in full because the
        // imported CourseListModel is the live-class one.
        return api().getCouponCourseOptions(bearer(token), limit, offset, query, couponCode, filters);
    }

    @Override
    public Observable<CouponSelectionModel> getCouponStudentOptions(String token, int limit, int offset, String query, String filters) {
        return api().getCouponStudentOptions(bearer(token), limit, offset, query, filters);
    }

    @Override
    public Observable<GenericFiltersModel> getCouponFilters(String token, String type, int tab) {
        return api().getCouponFilters(bearer(token), type, tab);
    }

    @Override
    public Observable<CouponBaseModel> updateCouponCourses(String token, String couponCode, JsonObject body) {
        return api().updateCouponCourses(bearer(token), couponCode, body);
    }

    @Override
    public Observable<CouponBaseModel> updateCouponStudents(String token, String couponCode, JsonObject body) {
        return api().updateCouponStudents(bearer(token), couponCode, body);
    }

    @Override
    public Observable<NameIdListResponse> getCourses(String token, int categoryId) {
        return api().getCourses(bearer(token), categoryId);
    }

    @Override
    public Observable<NameIdListResponse> getSubjects(String token, int courseId) {
        return api().getSubjects(bearer(token), courseId);
    }

    @Override
    public Observable<NameId> addCourse(String token, JsonObject body) {
        return api().addCourse(bearer(token), body);
    }

    @Override
    public Observable<NameId> addSubject(String token, JsonObject body) {
        return api().addSubject(bearer(token), body);
    }

    @Override
    public Observable<BatchCodeCheckModel> checkBatchCode(String token, String batchCode) {
        return api().checkBatchCode(bearer(token), batchCode);
    }

    @Override
    public Observable<BatchDetailResponseModel> createBatch(String token, JsonObject body) {
        return api().createBatch(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> createBatchClass(String token, JsonObject body) {
        return api().createBatchClass(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateBatchTiming(String token, int timingId, JsonObject body) {
        return api().updateBatchTiming(bearer(token), timingId, body);
    }

    @Override
    public Observable<CreateTestResponse> createBatchTest(String token, String batchCode, JsonObject body) {
        return api().createBatchTest(bearer(token), batchCode, body);
    }

    // API: user profile, fees, parents, filters, store courses and categories
    @Override
    public Observable<TabsResponseModel> getUserProfile(String token, int userId) {
        return api().getUserProfile(bearer(token), userId);
    }

    @Override
    public Observable<BaseResponseModel> updateProfileImage(String token, JsonObject body) {
        return api().updateProfileImage(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> changeStudentStatus(String token, JsonObject body) {
        return api().changeStudentStatus(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteUser(String token, int userId) {
        return api().deleteUser(bearer(token), userId);
    }

    @Override
    public Observable<InfoSectionsResponse> getUserProfileInfo(String token, int userId) {
        return api().getUserProfileInfo(bearer(token), userId);
    }

    @Override
    public Observable<ProfileTabItemsResponse> getUserProfileItems(String token, int userId, String tab) {
        return api().getUserProfileItems(bearer(token), userId, tab);
    }

    @Override
    public Observable<PaymentsResponseModel> getUserProfilePayments(String token, int userId) {
        return api().getUserProfilePayments(bearer(token), userId);
    }

    @Override
    public Observable<BaseResponseModel> sendFeeReminder(String token, JsonObject body) {
        return api().sendFeeReminder(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> addStudentToBatch(String token, String batchCode, JsonObject body) {
        return api().addStudentToBatch(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> addParent(String token, JsonObject body) {
        return api().addParent(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> updateParent(String token, JsonObject body) {
        return api().updateParent(bearer(token), body);
    }

    @Override
    public Observable<NameIdListResponse> getFilterOptions(String token, int filterId, String query, int limit, int offset) {
        return api().getFilterOptions(bearer(token), filterId, query, limit, offset);
    }

    @Override
    public Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(String token, HashMap<String, String> params) {
        // The params map is handed to ApiService as the same instance.
        return api().getStoreCourses(bearer(token), params);
    }

    @Override
    public Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreSubCategories(String token, int categoryId) {
        // The response type is the videostore CategoryResponseModel, written out in full because
        // the imported CategoryResponseModel is the chat one.
        return api().getStoreSubCategories(bearer(token), categoryId);
    }

    @Override
    public Observable<GenericFiltersModel> getStoreFilters(String token, int tabCategoryId) {
        return api().getStoreFilters(bearer(token), tabCategoryId);
    }

    @Override
    public Observable<GetCategoryResponseModel> getStoreTabCategories(String token, int tabId) {
        return api().getStoreTabCategories(bearer(token), tabId);
    }

    @Override
    public Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreCategories(String token) {
        return api().getStoreCategories(bearer(token));
    }

    @Override
    public Observable<NameIdListResponse> createStoreSubCategory(String token, JsonObject body) {
        return api().createStoreSubCategory(bearer(token), body);
    }

    @Override
    public Observable<CourseDetailResponse> getCourseDetail(String token, int courseId) {
        return api().getCourseDetail(bearer(token), courseId);
    }

    @Override
    public Observable<BaseResponseModel> purchaseCourse(String token, JsonObject body) {
        return api().purchaseCourse(bearer(token), body);
    }

    @Override
    public Observable<GetOverviewModel> getCourseOverview(String token, int courseId) {
        return api().getCourseOverview(bearer(token), courseId);
    }

    @Override
    public Observable<BaseResponseModel> updateCourse(String token, JsonObject body) {
        return api().updateCourse(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> deleteCourse(String token, int courseId) {
        return api().deleteCourse(bearer(token), courseId);
    }

    @Override
    public Observable<ProfileTabItemsResponse> getCourseTabItems(String token, int courseId, String batchCode, String tab) {
        // ApiService.getCourseTabItems takes tab before batchCode, so the two arguments are
        // swapped here. getCourseContents below keeps the caller's order.
        return api().getCourseTabItems(bearer(token), courseId, tab, batchCode);
    }

    @Override
    public Observable<ProfileTabItemsResponse> getCourseContents(String token, int courseId, String batchCode, int folderId) {
        // folderId is a primitive and always sent, in the caller's order.
        return api().getCourseContents(bearer(token), courseId, batchCode, folderId);
    }

    @Override
    public Observable<RecommendUserResponseModel> getRecommendUsers(String token, int courseId, HashMap<String, String> params) {
        return api().getRecommendUsers(bearer(token), courseId, params);
    }

    @Override
    public Observable<GenericFiltersModel> getRecommendFilters(String token) {
        return api().getRecommendFilters(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> sendCourseRecommendation(String token, JsonObject body) {
        return api().sendCourseRecommendation(bearer(token), body);
    }

    @Override
    public Observable<StoreTestStatsResponse> getStoreTestStats(String token, int courseId, String batchTestId, int contentId) {
        // batchTestId is a String here, unlike the int test ids elsewhere, and it is passed as
        // given.
        return api().getStoreTestStats(bearer(token), courseId, batchTestId, contentId);
    }

    @Override
    public Observable<BaseResponseModel> deleteOnlineBatch(String token, String batchCode) {
        return api().deleteOnlineBatch(bearer(token), batchCode);
    }

    @Override
    public Observable<AllFacultiesModel> getCourseFaculties(String token, int courseId, String query, int limit, int offset) {
        return api().getCourseFaculties(bearer(token), courseId, query, limit, offset);
    }

    @Override
    public Observable<FacultyAddedResponseModel> addCourseFaculties(String token, int courseId, JsonObject body) {
        return api().addCourseFaculties(bearer(token), courseId, body);
    }

    @Override
    public Observable<BaseResponseModel> updateCourseFaculties(String token, int courseId, JsonObject body) {
        return api().updateCourseFaculties(bearer(token), courseId, body);
    }

    // API: live classes, student dashboard, fee payment, CMS tests
    @Override
    public Observable<CreateLiveSessionResponseModel> joinAgoraSession(String token, int liveSessionId, String hash) {
        // The hash argument is passed as given; it is not read from getDeeplinkHash here.
        return api().joinAgoraSession(bearer(token), liveSessionId, hash);
    }

    @Override
    public Observable<BaseResponseModel> endLiveSession(String token, int liveSessionId) {
        return api().endLiveSession(bearer(token), liveSessionId);
    }

    @Override
    public Observable<CreateData> joinOpenViduSession(String token, String sessionId, boolean isHostId, String isAgora) {
        // isHostId and isAgora are forwarded untouched, and isAgora is a String, not a boolean.
        return api().joinOpenViduSession(bearer(token), sessionId, isHostId, isAgora);
    }

    @Override
    public Observable<ArrayList<BatchList.LiveCard>> getLiveClasses(String token, int entityId, int entityType) {
        // Returns a bare list of BatchList.LiveCard items.
        return api().getLiveClasses(bearer(token), entityId, entityType);
    }

    @Override
    public Observable<StudentDashboardModel> getStudentDashboard(String token, Integer studentId) {
        return api().getStudentDashboard(bearer(token), studentId);
    }

    @Override
    public Observable<BaseResponseModel> payFeeInstalments(String token, JsonObject body) {
        return api().payFeeInstalments(bearer(token), body);
    }

    @Override
    public Observable<CmsTestModel> getCmsTest(String token, int testId) {
        return api().getCmsTest(bearer(token), testId);
    }

    @Override
    public Observable<BaseResponseModel> submitCmsTest(String token, int testId, JsonObject body) {
        return api().submitCmsTest(bearer(token), testId, body);
    }

    // API: contacts as students, faculties and caretakers; homework submissions
    @Override
    public Observable<StudentListModel> addBatchStudentContacts(String token, String batchCode, JsonObject body) {
        return api().addBatchStudentContacts(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> addBatchFaculties(String token, int batchId, JsonObject body) {
        return api().addBatchFaculties(bearer(token), batchId, body);
    }

    @Override
    public Observable<BaseResponseModel> addEnquiryCaretakers(String token, JsonObject body) {
        return api().addEnquiryCaretakers(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> addPaymentCaretakers(String token, JsonObject body) {
        return api().addPaymentCaretakers(bearer(token), body);
    }

    @Override
    public Observable<HomeworkStudentsStatusModel> getHomeworkStudentsStatus(String token, int homeworkId, int limit, int offset, String query, String status) {
        return api().getHomeworkStudentsStatus(bearer(token), homeworkId, limit, offset, query, status);
    }

    @Override
    public Observable<BaseResponseModel> deleteHomework(String token, int homeworkId) {
        return api().deleteHomework(bearer(token), homeworkId);
    }

    // API: online test chapters and topics
    @Override
    public Observable<NameIdListResponse> getTestChapters(String token, int subjectId, int batchId) {
        return api().getTestChapters(bearer(token), subjectId, batchId);
    }

    @Override
    public Observable<TopicsResponse> getTestTopics(String token, int chapterId, int batchId) {
        return api().getTestTopics(bearer(token), chapterId, batchId);
    }

    // API: queries, registered users, students and parents, caretakers, enquiries, fee schemes, fee students and batches
    @Override
    public Observable<BaseResponseModel> executeQuery(String token, JsonObject body) {
        // The body is forwarded unchanged; the only thing this class adds is the bearer token.
        return api().executeQuery(bearer(token), body);
    }

    @Override
    public Observable<RegisteredUsersModel> getRegisteredUsers(String token, String query, int limit, int offset) {
        return api().getRegisteredUsers(bearer(token), query, limit, offset);
    }

    @Override
    public Observable<BaseResponseModel> updateStudentDetails(String token, JsonObject body) {
        return api().updateStudentDetails(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> removeParent(String token, int studentId, int parentId) {
        return api().removeParent(bearer(token), studentId, parentId);
    }

    @Override
    public Observable<GetTutorsModel> getCaretakerTutors(String token, String module) {
        return api().getCaretakerTutors(bearer(token), module);
    }

    @Override
    public Observable<EnquiryListModel> getEnquiries(String token, HashMap<String, String> params, Integer tutorId) {
        // The filters map and tutorId are forwarded unchanged, and tutorId is last in the
        // ApiService argument list.
        return api().getEnquiries(bearer(token), params, tutorId);
    }

    @Override
    public Observable<EnquiryFilterOptionsModel> getEnquiryFilterOptions(String token, String type, Integer tutorId) {
        return api().getEnquiryFilterOptions(bearer(token), type, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> createEnquiry(String token, JsonObject body, Integer tutorId) {
        return api().createEnquiry(bearer(token), body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> updateEnquiry(String token, int enquiryId, JsonObject body, Integer tutorId) {
        return api().updateEnquiry(bearer(token), enquiryId, body, tutorId);
    }

    @Override
    public Observable<NameIdListResponse> getEnquiryLeads(String token) {
        return api().getEnquiryLeads(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> assignEnquiries(String token, JsonObject body) {
        return api().assignEnquiries(bearer(token), body);
    }

    @Override
    public Observable<EnquiryHistoryModel> getEnquiryHistory(String token, int enquiryId, int page, Integer tutorId) {
        return api().getEnquiryHistory(bearer(token), enquiryId, page, tutorId);
    }

    @Override
    public int getEnquiryTutorId() {
        // Defaults to 0, unlike the -1 of getTutorId and the other id getters, so a test for -1
        // never sees "none" here.
        return getInt(ENQUIRY_TUTOR_ID, 0);
    }

    @Override
    public void setEnquiryTutorId(int tutorId) {
        // A primitive int, so it is always stored. The key is outside USER_KEYS, so clearUserData
        // leaves it in place.
        put(ENQUIRY_TUTOR_ID, tutorId);
    }

    @Override
    public Observable<EzCreditSchemesResponse> getEzCreditSchemes(String token) {
        return api().getEzCreditSchemes(bearer(token));
    }

    @Override
    public Observable<StudentListModel> getFeeStudents(String token, HashMap<String, String> params) {
        return api().getFeeStudents(bearer(token), params);
    }

    @Override
    public Observable<TotalBatchesModel> getFeeBatches(String token, Integer tutorId) {
        return api().getFeeBatches(bearer(token), tutorId);
    }

    // API: fee structures and settings, SMS and live credits
    @Override
    public Observable<FeeStructuresResponse> getFeeStructures(String token, Integer tutorId) {
        return api().getFeeStructures(bearer(token), tutorId);
    }

    @Override
    public Observable<BaseResponseModel> updateFeeSettings(String token, int feeSettingsId, JsonObject body, Integer tutorId) {
        return api().updateFeeSettings(bearer(token), feeSettingsId, body, tutorId);
    }

    @Override
    public Observable<SmsDetailsModel> getSmsDetails(String token) {
        return api().getSmsDetails(bearer(token));
    }

    @Override
    public Observable<LiveStreamResponseModel> getLiveStreamCredits(String token) {
        return api().getLiveStreamCredits(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> rechargeSms(String token, JsonObject body) {
        return api().rechargeSms(bearer(token), body);
    }

    @Override
    public Observable<BaseResponseModel> rechargeLiveStream(String token, JsonObject body) {
        return api().rechargeLiveStream(bearer(token), body);
    }

    // API: test marks, student details, app sign-ups
    @Override
    public Observable<BaseResponseModel> updateTestMarks(String token, int batchTestId, JsonObject body) {
        return api().updateTestMarks(bearer(token), batchTestId, body);
    }

    @Override
    public Observable<StudentDetailsModel> getBatchStudentDetails(String token, String batchCode, int studentId) {
        // ApiService.getBatchStudentDetails takes studentId before batchCode, which is the reverse
        // of this method's parameters.
        return api().getBatchStudentDetails(bearer(token), studentId, batchCode);
    }

    @Override
    public Observable<SignUpsModel> getSignUps(String token, int limit, int offset, String query) {
        return api().getSignUps(bearer(token), limit, offset, query);
    }

    @Override
    public Observable<BaseResponseModel> addSignUpsToBatch(String token, int batchId, JsonObject body) {
        return api().addSignUpsToBatch(bearer(token), batchId, body);
    }

    // API: batch settings and faculty, lead persons, fee lists and summaries, posters, notifications
    @Override
    public Observable<BatchSettingsModel> getBatchSettings(String token, String batchCode) {
        return api().getBatchSettings(bearer(token), batchCode);
    }

    @Override
    public Observable<BaseResponseModel> updateCoownerPermission(String token, String batchCode, JsonObject body) {
        return api().updateCoownerPermission(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> deleteBatch(String token, String batchCode) {
        // deleteBatch and deleteOnlineBatch both take a batch code but reach different ApiService
        // methods.
        return api().deleteBatch(bearer(token), batchCode);
    }

    @Override
    public Observable<BaseResponseModel> removeBatchFaculty(String token, int batchId, int tutorId) {
        return api().removeBatchFaculty(bearer(token), batchId, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> addBatchFaculty(String token, String batchCode, JsonObject body) {
        return api().addBatchFaculty(bearer(token), batchCode, body);
    }

    @Override
    public Observable<BaseResponseModel> addLeadPerson(String token, JsonObject body) {
        return api().addLeadPerson(bearer(token), body);
    }

    @Override
    public Observable<FeeTransactionsModel> getFeeTransactions(String token, String type, HashMap<String, String> params) {
        return api().getFeeTransactions(bearer(token), type, params);
    }

    @Override
    public Observable<PaidSummaryModel> getPaidSummary(String token, HashMap<String, String> params) {
        // The paid, unpaid and upcoming summaries are built the same way: the bearer token plus a
        // params map forwarded as it is.
        return api().getPaidSummary(bearer(token), params);
    }

    @Override
    public Observable<UnpaidSummaryModel> getUnpaidSummary(String token, HashMap<String, String> params) {
        return api().getUnpaidSummary(bearer(token), params);
    }

    @Override
    public Observable<UpcomingSummaryModel> getUpcomingSummary(String token, HashMap<String, String> params) {
        return api().getUpcomingSummary(bearer(token), params);
    }

    @Override
    public Observable<PostersResponse> getPosters(String token) {
        return api().getPosters(bearer(token));
    }

    @Override
    public Observable<SmsCountDetailModel> getSmsCount(String token, JsonObject body) {
        return api().getSmsCount(bearer(token), body);
    }

    @Override
    public Observable<LandingScreenResponseModel> getNotificationLandingScreens(String token) {
        return api().getNotificationLandingScreens(bearer(token));
    }

    @Override
    public Observable<NotificationRecipientsModel> getNotificationRecipients(String token) {
        return api().getNotificationRecipients(bearer(token));
    }

    @Override
    public Observable<BaseResponseModel> deleteNotification(String token, int notificationId) {
        return api().deleteNotification(bearer(token), notificationId);
    }

    @Override
    public Observable<NotificationResponseModel> getNotifications(String token, String type, int limit, int offset) {
        return api().getNotifications(bearer(token), type, limit, offset);
    }

    @Override
    public Observable<BaseResponseModel> markNotificationRead(String token, int notificationId) {
        return api().markNotificationRead(bearer(token), notificationId);
    }

    @Override
    public Observable<BaseResponseModel> markAllNotificationsRead(String token) {
        return api().markAllNotificationsRead(bearer(token));
    }

    // API: fee records, offline payments, caretakers
    @Override
    public Observable<FeeRecordResponse> getFeeRecord(String token, int feeRecordId, Integer tutorId) {
        // As with the enquiry calls, tutorId is a nullable Integer sent as the last argument.
        return api().getFeeRecord(bearer(token), feeRecordId, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> createFeeRecord(String token, JsonObject body, Integer tutorId) {
        return api().createFeeRecord(bearer(token), body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> updateFeeRecord(String token, int feeRecordId, JsonObject body, Integer tutorId) {
        return api().updateFeeRecord(bearer(token), feeRecordId, body, tutorId);
    }

    @Override
    public Observable<BaseResponseModel> recordFeePayment(String token, JsonObject body, Integer tutorId) {
        return api().recordFeePayment(bearer(token), body, tutorId);
    }

    @Override
    public Observable<GetTutorsModel> getCaretakers(String token, String module) {
        return api().getCaretakers(bearer(token), module);
    }

    @Override
    public Observable<BaseResponseModel> removeCaretaker(String token, String module, int tutorId) {
        // ApiService.removeCaretaker takes tutorId before module, so the order is swapped relative
        // to this method's parameters.
        return api().removeCaretaker(bearer(token), tutorId, module);
    }
}
