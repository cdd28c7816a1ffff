/*
 * Declares the single contract through which the app reads and writes its locally kept session,
 * user, organization and flag values, and reaches its server endpoints. Local values are plain
 * getters and setters, mostly in matching pairs. Server methods take a Gson JsonObject body,
 * primitive or boxed ids and, for most of them, a token argument, and return an RxJava Observable
 * or, in a few cases, a Retrofit Call. Because the token is a parameter rather than something the
 * signature reads from storage, the caller chooses which stored token to pass on each request.
 * Result types come from the imported model packages, and a server failure reaches the caller
 * through the Observable's error path or the Call's callback.
 */
package co.valmera.app.data;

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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * The app's data: stored preferences and the server API. API methods take the access token first.
 */
public interface DataManager {

    /**
     * Takes no arguments and returns nothing, so whatever it prepares can only be observed through
     * the getters afterwards; nothing in these signatures forces it to run before any other
     * method.
     */
    void initialize();

    // session and tokens
    String getAccessToken();

    /**
     * The stored value is only what getAccessToken later returns; token-taking server methods get
     * their token as an argument, so a caller still holding an older string keeps passing that one
     * until it reads this value again.
     */
    void setAccessToken(String accessToken);

    String getAuthToken();

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    /**
     * Boxed Long, so the stored expiry may be null; unboxing it into a primitive long, for example
     * in an arithmetic comparison, throws NullPointerException in that case.
     */
    Long getTokenExpiryTime();

    void setTokenExpiryTime(Long tokenExpiryTime);

    /**
     * Comes back as an int although setLoginMode takes the AppConstants.LoginMode enum, so callers
     * compare the result with int values, not with enum constants.
     */
    int getLoginMode();

    void setLoginMode(AppConstants.LoginMode loginMode);

    /**
     * This and the following clear methods take no parameters and return nothing, so the only way
     * to see what each one removed is to read the relevant getters afterwards.
     */
    void clearUserData();

    void clearSessionData();

    void clearSession();

    void clearLocalData();

    void clearPreferences();

    void clearCustom();

    /**
     * All four arguments are Strings in the order name, mobile, email, imageUrl, so swapped
     * arguments still compile; only the mobile and email are read back by the getters below.
     */
    void saveLastLoginDetails(String name, String mobile, String email, String imageUrl);

    String getLastLoginMobile();

    String getLastLoginEmail();

    // user
    int getUserId();

    /**
     * User and role ids in this group are primitive ints, so none of them can be stored or
     * returned as null; getGuestId below is the boxed exception.
     */
    void setUserId(int userId);

    int getLoggedInUserId();

    String getUserName();

    void setUserName(String userName);

    String getLoggedInUserName();

    String getUserEmail();

    void setUserEmail(String userEmail);

    String getUserMobile();

    void setUserMobile(String userMobile);

    String getUserImageUrl();

    void setUserImageUrl(String userImageUrl);

    String getLoggedInUserImageUrl();

    String getUserDob();

    void setUserDob(String userDob);

    String getUserBio();

    void setUserBio(String userBio);

    /**
     * Set-only here: the date is kept as a String in whatever format the caller supplies, and this
     * interface declares no getter for it.
     */
    void setUserCreatedDate(String userCreatedDate);

    /**
     * Returned as a primitive int, so code that branches on user type must compare numbers; the
     * signature defines no named constants for them.
     */
    int getUserType();

    void setUserType(int userType);

    int getAccountType();

    int getUserTypeId();

    int getAccountVerified();

    int getTutorId();

    void setTutorId(int tutorId);

    int getStudentId();

    void setStudentId(int studentId);

    int getParentId();

    void setParentId(int parentId);

    /**
     * Boxed Integer, unlike the other id getters, so it can be null; assigning it straight to an
     * int unboxes and throws NullPointerException when no guest id is held.
     */
    Integer getGuestId();

    void setGuestId(Integer guestId);

    void setStudentParentsJson(String parentsJson);

    /**
     * Parent and children data are held as raw JSON Strings: callers serialize before storing and
     * parse after reading, and nothing in the signature rejects a malformed string.
     */
    String getParentsJson();

    void setParentsJson(String parentsJson);

    String getParentChildrenJson();

    void setParentChildrenJson(String childrenJson);

    String getChildrenJson();

    void setChildrenJson(String childrenJson);

    /**
     * The selected and active student ids are separate int values with their own setters, so
     * changing one does not, by these signatures, change the other.
     */
    int getSelectedStudentId();

    void setSelectedStudentId(int studentId);

    int getActiveStudentId();

    void setActiveStudentId(int studentId);

    int getSelectedBatchId();

    int getCurrentBatchId();

    int getSelectedUserId();

    /**
     * Boxed Integer, so a missing associated organization can come back as null rather than as a
     * number.
     */
    Integer getAssociatedOrgId();

    // tutor premium
    String getPremiumType();

    void setPremiumType(String premiumType);

    /**
     * Premium status is a boxed Integer and the expiry below a boxed Long, so both may be null and
     * must be null-checked before unboxing.
     */
    Integer getPremiumStatus();

    void setPremiumStatus(Integer premiumStatus);

    Long getPremiumExpiry();

    void setPremiumExpiry(Long premiumExpiry);

    /**
     * Kept as a JSON String like the other Json accessors; parsing into a model is the caller's
     * job.
     */
    String getUpgradeToProJson();

    void setUpgradeToProJson(String upgradeToProJson);

    // user settings
    void setSmsSetting(Integer sms);

    /**
     * The SMS, email and notification flags are boxed Integers rather than booleans, so a caller
     * may pass null as well as numbers, and reading them into an int needs a null check.
     */
    Integer getSmsEnabled();

    void setSmsEnabled(Integer sms);

    void setEmailSetting(Integer emails);

    Integer getEmailEnabled();

    void setEmailEnabled(Integer emails);

    void setNotificationSetting(Integer notifications);

    Integer getNotificationEnabled();

    void setNotificationEnabled(Integer notifications);

    // organization
    String getOrganizationDetailsJson();

    /**
     * Two separate JSON string stores exist, this one and setOrgDetailsJson below, each with its
     * own getter; writing one leaves the other's getter unaffected as far as these signatures
     * show.
     */
    void setOrganizationDetailsJson(String json);

    String getOrgDetailsJson();

    void setOrgDetailsJson(String json);

    /**
     * Feature switches in this group are boxed Integers, so a test such as getStoreEnabled() == 1
     * unboxes and throws NullPointerException if the value is null.
     */
    Integer getContentStoreFeature();

    void setContentStoreFeature(Integer contentStoreFeature);

    Integer getStoreEnabled();

    void setStoreEnabled(Integer storeEnabled);

    Integer getGroupStudyEnabled();

    void setGroupStudyEnabled(Integer groupStudyEnabled);

    Integer getWatermarkActive();

    void setWatermarkActive(Integer watermarkActive);

    String getYoutubeKey();

    void setYoutubeKey(String youtubeKey);

    String getYoutubeHtml();

    void setYoutubeHtml(String youtubeHtml);

    Integer getUxCamEnabled();

    void setUxCamEnabled(Integer uxCamEnabled);

    /**
     * Returns an ArrayList while setHelpVideos accepts any List, so a caller can store a
     * LinkedList or an immutable list and still receive an ArrayList back.
     */
    ArrayList<HelpVideoData> getHelpVideos();

    void setHelpVideos(List<HelpVideoData> helpVideos);

    /**
     * These totals and dates are set-only here; only total study material has a getter, further
     * down, and it returns a primitive int even though this group's setter takes a boxed Integer.
     */
    void setTotalStudents(Integer totalStudents);

    void setTotalSignedUp(Integer totalSignedUp);

    void setTotalStudyMaterial(Integer totalStudyMaterial);

    void setOrgCreatedDate(String orgCreatedDate);

    void setAppUsageStartDate(String appUsageStartDate);

    int getOrgUrlStatus();

    // fees
    float getTaxValue();

    /**
     * Tax values are floats, so derived amounts carry binary rounding: 18.0f is exact, but 0.1f is
     * not, and 100 * 0.1f is not guaranteed to print as 10.0.
     */
    void setTaxValue(float tax);

    float getTax();

    void setTax(float tax);

    int getInstituteId();

    void setInstituteId(int instituteId);

    /**
     * A primitive int tutor id for fees, while the fee server methods take a boxed Integer
     * tutorId, so this value can always be passed to them but never as null.
     */
    int getFeeTutorId();

    void setFeeTutorId(int tutorId);

    // push and device
    String getPushToken();

    /**
     * The push token and the device token have separate setters, and only the push token has a
     * getter here.
     */
    void setPushToken(String pushToken);

    void setDeviceToken(String deviceToken);

    /**
     * Sent, synced, reset and saved are four independent boolean states; setting one through its
     * setter does not, by these signatures, change the others.
     */
    boolean isDeviceTokenSent();

    void setDeviceTokenSent(boolean sent);

    boolean isPushDeviceTokenSynced();

    void setDeviceTokenSynced(boolean synced);

    boolean isDeviceTokenReset();

    void setDeviceTokenReset(boolean reset);

    boolean isPushDeviceTokenSaved();

    void setPushTokenPending(boolean pending);

    // app state
    boolean hasSeenTutorial();

    /**
     * The setter's name differs from its reader hasSeenTutorial, so searching for a single name
     * will not find both ends of this flag.
     */
    void setTutorialShown(boolean shown);

    boolean getOnboardingDone();

    void setOnboardingDone(boolean done);

    /**
     * Only a getter is declared for the onboarding step, so this interface offers no way to
     * advance it.
     */
    int getOnboardingStep();

    int getCoachMarkShownCount();

    void setCoachMarkShownCount(int count);

    /**
     * The coach-mark date is a String, so any comparison with today's date must parse it or build
     * today's date in the same format first.
     */
    String getCoachMarkShownDate();

    void setCoachMarkShownDate(String date);

    boolean isUtmDataSent();

    void setUtmDataSent(boolean sent);

    int getUnreadCount();

    int getBatchCount();

    int getPendingCount();

    int getCartCount();

    String getDeeplinkData();

    String getStoredString();

    String getDeeplinkHash();

    String getHash();

    /**
     * Local file paths are keyed by the int message id; saveMessageLocalPath below writes under
     * the same key, so ids must match exactly for a lookup to find a saved path.
     */
    String getMessageLocalPath(int messageId);

    void saveMessageLocalPath(int messageId, String path);

    // custom preferences, features and flags
    void storePreference(String key, String value);

    /**
     * Has the same signature as storePreference, so the compiler cannot flag a call to the wrong
     * one; keys are free-form Strings, and a misspelt key simply names a different entry.
     */
    void savePreference(String key, String value);

    /**
     * Settings, features, feature codes, flags and permissions are all looked up by String key and
     * answer with a primitive boolean, so a lookup can never return null.
     */
    boolean isSettingEnabled(String key);

    boolean isFeatureEnabled(String key);

    boolean hasFeature(String featureCode);

    boolean hasFlag(String flagName);

    boolean hasPermission(String permission);

    // API: auth, org, device, events
    Observable<GenerateOtp> generateOtp(JsonObject body);

    /**
     * Like generateOtp it takes only a body and no token argument, so it can be called without any
     * stored token.
     */
    Observable<GenerateOtp> retryOtp(JsonObject body);

    /**
     * Takes no token argument, unlike most server methods; the AuthTokenModel it emits is not
     * stored by this signature, so the caller saves whatever it needs through setAccessToken,
     * setRefreshToken and setTokenExpiryTime.
     */
    Observable<AuthTokenModel> refreshAuthToken(JsonObject body);

    Observable<AuthTokenModel> refreshTokenApi(JsonObject body);

    Observable<OrgDetailsResponse> getOrgDetails(String token);

    /**
     * Same parameters and return type as getOrgDetails, and the same holds for the
     * blocked-package, fee-setting, lead and device-token pairs below, so the compiler cannot
     * catch a call to the other member of a pair.
     */
    Observable<OrgDetailsResponse> fetchOrgDetailsApi(String token);

    Observable<BlockedPackagesResponseModel> getBlockedPackages(String token);

    Observable<BlockedPackagesResponseModel> fetchBlockedPackagesApi(String token);

    /**
     * tutorId is a boxed Integer, so null can be passed here, while a primitive int from
     * getFeeTutorId unboxes into it automatically.
     */
    Observable<FeeSettingsModel> getFeeSettings(String token, Integer tutorId);

    Observable<FeeSettingsModel> getFeeSettingsApi(String token, Integer tutorId);

    Observable<CreateLeadResponse> createLead(String token, JsonObject body);

    Observable<CreateLeadResponse> createLeadApi(String token, JsonObject body);

    Observable<BaseResponseModel> sendDeviceToken(String token, JsonObject body);

    Observable<BaseResponseModel> registerDeviceTokenApi(String token, JsonObject body);

    /**
     * Takes the event object only, with no token argument.
     */
    Observable<BaseResponseModel> trackEvent(JsonObject event);

    Observable<BaseResponseModel> sendDeeplinkEvent(String token, JsonObject body);

    /**
     * Returns a Retrofit Call instead of an Observable: nothing is sent until execute() or
     * enqueue() runs, and a Call can run only once, so a retry needs clone().
     */
    Call<UploadResponseModel> getSignedUrls(String token, JsonObject body);

    // API: batches
    Observable<BatchBaseListModel> getBatchList(String token, String permission, Integer batchType, Integer tutorId);

    Observable<BatchDetailResponseModel> fetchBatchDetails(String token, String batchCode);

    /**
     * Adds a boxed studentId to the batch-code lookup, so null can be passed when no particular
     * student applies.
     */
    Observable<BatchDetailResponseModel> fetchStudentBatchDetails(String token, String batchCode, Integer studentId);

    Observable<BaseResponseModel> updateBatchDetails(String token, String batchCode, JsonObject body);

    Observable<BaseResponseModel> clearStudyMaterialUrl(String token, String batchCode, JsonObject body);

    Observable<ArchiveBatchesResponse> archiveBatch(String token, JsonObject body);

    /**
     * Session ids are boxed Integers in both delete methods, so a null id compiles here, unlike
     * the primitive ids elsewhere.
     */
    Observable<BaseResponseModel> deleteAgoraSession(String token, Integer sessionId);

    Observable<BaseResponseModel> deleteScheduledSession(String token, Integer sessionId);

    // API: resources, folders, tags
    Observable<YoutubeItemModel> getYoutubeVideoDetails(String token, JsonObject body);

    Observable<BaseResponseModel> addFreeResource(String token, JsonObject body);

    Observable<BaseResponseModel> addBatchResource(String token, String batchCode, JsonObject body);

    /**
     * tags, sortBy and search are plain Strings and limit and offset are primitive ints, so paging
     * values can never be omitted or null.
     */
    Observable<ResourceItemModel> getTutorResources(String token, String batchCode, String tags, int limit, int offset,
                                                    String sortBy, String search);

    /**
     * Takes the same arguments as getTutorResources plus a trailing boxed studentId, which may be
     * null.
     */
    Observable<ResourceItemModel> getBatchResources(String token, String batchCode, String tags, int limit, int offset,
                                                    String sortBy, String search, Integer studentId);

    Observable<BaseResponseModel> deleteBatchVideo(String token, String batchCode, int videoId);

    Observable<BaseResponseModel> updateVideoVisibility(String token, String batchCode, int videoId, JsonObject body);

    Observable<BaseResponseModel> updateBatchVideoVisibility(String token, String batchCode, int videoId, JsonObject body);

    Observable<BaseResponseModel> deleteFolderVideos(String token, JsonObject body);

    Observable<BaseResponseModel> deleteVideos(String token, JsonObject body);

    /**
     * usedOnly is an int rather than a boolean, and batchCode and query share the String type, so
     * swapping them still compiles.
     */
    Observable<TagsListModel> getTags(String token, int usedOnly, String batchCode, String query);

    Observable<TagsListModel> getTagsList(String token, int usedOnly, String batchCode, String query);

    /**
     * Folder ids are Strings in these folder calls but ints in updateFolder and getStudyMaterial,
     * so a caller bridging them converts, and Integer.parseInt throws NumberFormatException on a
     * non-numeric id.
     */
    Observable<FreeResourceV2ApiModel> getFreeResources(String token, String parentFolderId, String sortBy);

    Observable<FreeResourceV2ApiModel> getFolderContents(String token, String folderId, String sortBy);

    Observable<FreeResourceV2ApiModel> getFolderResources(String token, String batchCode, String parentFolderId);

    Observable<FreeResourceV2ApiModel> getBatchFreeResources(String token, String batchCode, String parentFolderId);

    Observable<MultilevelFolderResponse> getMultilevelFolderDetails(String token, String folderId);

    Observable<BaseResponseModel> addFolderAttachments(String token, JsonObject body);

    Observable<BaseResponseModel> deleteFolderAttachments(String token, JsonObject body);

    Observable<BaseResponseModel> hideFolders(String token, JsonObject body);

    Observable<BaseResponseModel> unhideFolders(String token, JsonObject body);

    /**
     * The extra batches argument is a single String, so several batch codes must already be
     * combined by the caller.
     */
    Observable<BaseResponseModel> deleteFolders(String token, String batches, JsonObject body);

    // API: announcements
    Observable<NoticeHistoryModel> getTutorBatchNotices(String token, String batchCode, int limit, int offset, String filterBatchCode);

    /**
     * Same parameters as getTutorBatchNotices plus a trailing boxed studentId that may be null.
     */
    Observable<NoticeHistoryModel> getBatchNotices(String token, String batchCode, int limit, int offset, String filterBatchCode,
                                                   Integer studentId);

    Observable<BaseResponseModel> updateAnnouncement(String token, String batchCode, int id, JsonObject body);

    /**
     * Overloaded with the next method: deleteAnnouncement(token, "ABC", 5) resolves to this
     * Observable version, while deleteAnnouncement(token, 3, 7, 5) resolves to the Call version.
     */
    Observable<BaseResponseModel> deleteAnnouncement(String token, String batchCode, int id);

    /**
     * Returns a Call, so unlike the overload above it must be executed or enqueued explicitly and
     * can run only once without clone().
     */
    Call<BaseResponseModel> deleteAnnouncement(String token, int tutorId, int courseId, int announcementId);

    /**
     * Course announcements are addressed by an int courseId, with batchCode as a trailing String,
     * rather than by batch code first as in the batch notice methods above.
     */
    Observable<GetAnnouncementResponseModel> getCourseAnnouncements(String token, int courseId, int limit, int offset, String batchCode);

    Observable<BaseResponseModel> updateCourseAnnouncement(String token, int courseId, int id, JsonObject body);

    Observable<BaseResponseModel> deleteCourseAnnouncement(String token, int courseId, int announcementId);

    // API: enquiries
    Observable<EnquiryListActivityModel> getEnquiryActivities(String token, int enquiryId, Integer tutorId);

    /**
     * Enquiry methods take a boxed tutorId as their last parameter, so null is a legal argument;
     * getEnquiryTutorId returns a primitive int that fits here.
     */
    Observable<BaseResponseModel> addEnquiryActivity(String token, int enquiryId, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateEnquiryActivity(String token, int enquiryId, int activityId, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateEnquiryStatus(String token, int enquiryId, JsonObject body, Integer tutorId);

    /**
     * Returns only a BaseResponseModel, so a caller learns of success or failure but receives no
     * updated enquiry data.
     */
    Observable<BaseResponseModel> deleteEnquiry(String token, int enquiryId, Integer tutorId);

    Observable<BaseResponseModel> addStudent(String token, JsonObject body);

    // API: chat
    Observable<ConversationModelV2> getConversations(String token, int limit, int offset, String query, Integer isBroadcast);

    /**
     * type is a primitive int here, whereas getConversations above filters with a boxed
     * isBroadcast and a String query.
     */
    Observable<ConversationModelV2> getConversationsOfType(String token, int limit, int offset, int type);

    Observable<ConversationModelV2> getConversationDetails(String token, int conversationId);

    Observable<ConversationModelV2> getConversation(String token, int conversationId);

    /**
     * messageId is boxed, so a caller can pass null as well as a specific message id.
     */
    Observable<ConversationMessagesResponse> getConversationMessages(String token, int conversationId, Integer messageId);

    Observable<ParticipantsResponseModel> getConversationParticipants(String token, int conversationId, String query, int limit, int offset);

    /**
     * Emits the same CreateConversationResponse type as createConversation, so code handling the
     * result can treat both paths alike.
     */
    Observable<CreateConversationResponse> checkConversation(String token, int participantId);

    Observable<CreateConversationResponse> createConversation(String token, JsonObject body);

    Observable<BaseResponseModel> updateConversation(String token, JsonObject body);

    Observable<BaseResponseModel> updateConversationPermission(String token, JsonObject body);

    Observable<BaseResponseModel> leaveConversation(String token, JsonObject body);

    Observable<BaseResponseModel> deleteMessages(String token, JsonObject body);

    // API: timetable, tests, attendance, credits
    Observable<TimetableEventModel> getTimetableEvents(String token, String startDate, Integer studentId, int limit, int offset,
                                                       String endDate, String batchIds, int filter);

    /**
     * getTimetableEvents above takes startDate and endDate as Strings separated by four other
     * arguments, and batchIds is also a String, so misordered date arguments compile without
     * complaint.
     */
    Observable<BaseResponseModel> deleteTimetableEvent(String token, int eventId);

    Observable<TestLinkModel> getTestLink(String token, int batchTestId);

    Observable<StudentTestStatsModelv2> getBatchTestStats(String token, String batchCode, int batchTestId, Integer studentId);

    Observable<BatchStatsModel> getBatchStats(String token, int testId, int limit, int offset);

    /**
     * month and year are separate ints; the signature does not fix whether month starts at 0 or 1,
     * and java.util.Calendar.get(Calendar.MONTH) gives 2 for March.
     */
    Observable<StudentAttendanceModel> getStudentAttendance(String token, int batchId, int studentId, int month, int year,
                                                            int limit, int offset);

    /**
     * Same parameters and return type as getStudentAttendance, so the caller picks this one by
     * method name only.
     */
    Observable<StudentAttendanceModel> getStudentAttendanceAsTutor(String token, int batchId, int studentId, int month, int year,
                                                                   int limit, int offset);

    Observable<BaseResponseModel> postStudentFeedback(String token, JsonObject body);

    Observable<CreditsModel> getCreditsHistory(String token, int limit, int offset);

    // API: counselling, grading, store, profile
    Observable<CounsellingModel> getCounsellingVideos(String token, int limit, int offset);

    /**
     * Reading takes only the token, while updating takes a whole JsonObject, so the body the
     * caller builds is the only definition of which fields change.
     */
    Observable<GradingSetting> getGradingSettings(String token);

    Observable<BaseResponseModel> updateGradingSettings(String token, JsonObject body);

    /**
     * The Observable emits the whole ArrayList as one item, so subscribers receive every tab at
     * once rather than one tab per emission.
     */
    Observable<ArrayList<DynamicStoreTabsModel>> getStoreTabs(String token, String tabQuery);

    Observable<BaseResponseModel> updateProfileSection(String token, int userId, JsonObject body);

    // API: dashboard, homework, folders, notifications, study material, tags
    Observable<TutorDashboardModel> getTutorDashboard(String token);

    Observable<BaseResponseModel> createTutorHomework(String token, JsonObject body);

    Observable<BaseResponseModel> updateHomework(String token, int homeworkId, JsonObject body);

    Observable<BaseResponseModel> createFolder(String token, JsonObject body);

    /**
     * Here folderId is a primitive int, while the free-resource folder calls above pass folder ids
     * as Strings.
     */
    Observable<BaseResponseModel> updateFolder(String token, int folderId, JsonObject body);

    Observable<BaseResponseModel> createNotification(String token, JsonObject body);

    Observable<BaseResponseModel> editNotification(String token, int notificationId, JsonObject body);

    /**
     * Eight parameters, with batchId boxed and folderId primitive; tags, search and sortBy are all
     * Strings, so their order must be kept by hand.
     */
    Observable<MultilevelFolderResponse> getStudyMaterial(String token, int folderId, Integer batchId, String tags, String search, String sortBy, int limit, int offset);

    /**
     * Emits a single NameId for the added tag instead of a BaseResponseModel.
     */
    Observable<NameId> addTag(String token, JsonObject body);

    /**
     * Returns a primitive int although setTotalStudyMaterial takes an Integer, so a null that was
     * stored cannot come back as null through this getter.
     */
    int getTotalStudyMaterial();

    // API: home, app, user, notifications, join, survey, leaderboard, settings
    Observable<HomeTabsModel> getHomeTabs(String token);

    /**
     * The app version is passed as a String, so any comparison between versions is done outside
     * this signature.
     */
    Observable<ForceUpdateModel> getForceUpdateDetails(String token, String orgCode, String appVersion);

    Observable<UserLoginDetails> getUserDetails(String token);

    Observable<BaseResponseModel> markNotificationsSeen(String token);

    Observable<BaseResponseModel> requestJoinBatch(String token, String batchCode);

    Observable<BaseResponseModel> submitSurveyResponse(String token, JsonObject body);

    Observable<LeaderboardResponse> getLeaderboard(String token, int testId, Integer batchTestId, String batchIds, int limit, int offset);

    Observable<BaseResponseModel> logoutUser(String token);

    Observable<BaseResponseModel> updateUserSettings(String token, JsonObject body);

    Observable<BaseResponseModel> updateOrgSettings(String token, JsonObject body);

    /**
     * The unread count is a primitive int with a matching getter above, so zero is the lowest
     * value the types themselves suggest but not a bound they enforce.
     */
    void setUnreadCount(int count);

    /**
     * The permission, picture-in-picture, sound and vibration settings are primitive booleans, so
     * unlike the Integer flags above they are always either true or false.
     */
    boolean isPermissionAccepted();

    void setPermissionAccepted(boolean accepted);

    boolean isPipEnabled();

    void setPipEnabled(boolean enabled);

    boolean isNotificationSoundEnabled();

    void setNotificationSoundEnabled(boolean enabled);

    boolean isNotificationVibrateEnabled();

    void setNotificationVibrateEnabled(boolean enabled);

    // API: tutor batches, timetable events, attendance, timings, batch settings, announcements, homework, students
    Observable<BatchesListingModel> getTutorBatches(String token, int limit, int offset, String query, String sortBy, int type);

    /**
     * Create takes only a body while update adds a primitive eventId, so the event identity
     * travels outside the JsonObject when updating.
     */
    Observable<BaseResponseModel> createTimetableEvent(String token, JsonObject body);

    Observable<BaseResponseModel> updateTimetableEvent(String token, int eventId, JsonObject body);

    /**
     * date is a String and classId a boxed Integer, so null can be passed when no class applies.
     */
    Observable<AttendanceItemModel> getBatchAttendance(String token, int batchId, String date, Integer classId);

    Observable<BaseResponseModel> markAttendance(String token, JsonObject body);

    Observable<BaseResponseModel> updateAttendance(String token, JsonObject body);

    Observable<BaseResponseModel> updateAttendanceTopic(String token, JsonObject body);

    Observable<BaseResponseModel> updateAttendanceRemark(String token, int attendanceId, JsonObject body);

    /**
     * day is a primitive int; the signature does not say which number stands for which weekday.
     */
    Observable<BatchTimingsModel> getBatchTimings(String token, int batchId, int day);

    Observable<BaseResponseModel> deleteBatchTiming(String token, int timingId);

    Observable<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode);

    Observable<BaseResponseModel> updateBatchTabsOrder(String token, String batchCode, JsonObject body);

    Observable<BatchCoownerSettingsResponse> getBatchCoownerSettings(String token, String batchCode);

    Observable<CreateAnnouncementResponse> createAnnouncement(String token, JsonObject body);

    Observable<BaseResponseModel> respondToAnnouncement(String token, int courseId, int announcementId, JsonObject body);

    /**
     * Batch homework lists take a trailing boxed studentId, which may be null, after the usual
     * limit, offset and query.
     */
    Observable<HomeworkListModel> getBatchHomeworks(String token, String batchCode, int limit, int offset, String query, Integer studentId);

    Observable<AssignmentDetailsResponse> getHomeworkDetails(String token, int homeworkId);

    /**
     * type is a String and isActive a boxed Integer, so null can be passed for isActive;
     * getCourseStudents takes the same arguments with an int courseId instead of a batch code.
     */
    Observable<StudentListModel> getBatchStudents(String token, String batchCode, String type, Integer isActive, int limit, int offset, String query);

    Observable<StudentListModel> getCourseStudents(String token, int courseId, String type, Integer isActive, int limit, int offset, String query);

    Observable<BaseResponseModel> respondToJoinRequest(String token, String batchCode, JsonObject body);

    Observable<BaseResponseModel> removeBatchStudent(String token, String batchCode, int studentId);

    Observable<BaseResponseModel> updateBatchStudentStatus(String token, String batchCode, int studentId, JsonObject body);

    Observable<AssignmentStudentDetailsModel> getHomeworkStudents(String token, int homeworkId, int limit, int offset, String query);

    Observable<BaseResponseModel> approveHomeworkStudents(String token, int homeworkId, JsonObject body);

    Observable<StudentHomeworkResponse> getStudentHomework(String token, int homeworkId, int studentId);

    Observable<BaseResponseModel> updateStudentHomework(String token, int homeworkId, int studentId, JsonObject body);

    Observable<BaseResponseModel> remindHomeworkSubmission(String token, int homeworkId, int studentId);

    Observable<BaseResponseModel> postYoutubeWatchTime(String token, JsonObject body);

    // API: login, sign-up, org settings, chat groups, recipients, broadcast, community
    Observable<OrgDetailsResponse> getOrgDetailsByCode(String orgCode);

    /**
     * Takes no token; orgId is a primitive int while the device country and time zone are Strings
     * supplied by the caller.
     */
    Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode, String deviceCountry, String timeZone);

    /**
     * verifyOtp, guestLogin and signUpUser all emit a LoginResponse and take only a body, so none
     * of them needs a token argument.
     */
    Observable<LoginResponse> verifyOtp(JsonObject body);

    Observable<LoginResponse> guestLogin(JsonObject body);

    Observable<BaseResponseModel> sendUtmData(String token, JsonObject body);

    /**
     * Lead registration and appointment requests take no token argument either.
     */
    Observable<BaseResponseModel> registerTutorLead(JsonObject body);

    Observable<BaseResponseModel> requestTutorAppointment(JsonObject body);

    Observable<LoginResponse> signUpUser(JsonObject body);

    Observable<BaseResponseModel> removeConversationParticipant(String token, JsonObject body);

    Observable<BaseResponseModel> updateConversationMembers(String token, JsonObject body);

    /**
     * Recipients are requested with a JsonObject body rather than query parameters, so the filter
     * fields live entirely in what the caller builds.
     */
    Observable<RecipientsResponse> getChatRecipients(String token, JsonObject body);

    Observable<FiltersData> getChatFilters(String token, String type, String query, int limit, int offset);

    Observable<BaseResponseModel> sendBroadcastMessage(String token, JsonObject body);

    /**
     * CategoryResponseModel here is the imported chat type; the store category methods further
     * down spell out the videostore type in full because the two share a simple name.
     */
    Observable<CategoryResponseModel> getChatCategories(String token);

    Observable<CategoryResponseModel> getChatSubCategories(String token, String categoryIds);

    Observable<CategorySubmitResponse> submitChatCategories(String token, JsonObject body);

    // API: parent linking, student homework and batches, content progress, live classes, dynamic cards
    Observable<ArrayList<StudentBaseModel>> searchStudentsToLink(String token, String query);

    /**
     * Linking takes a free-form body, while searchStudentsToLink above emits the matching students
     * as a single ArrayList item.
     */
    Observable<BaseResponseModel> linkStudent(String token, JsonObject body);

    /**
     * studentId is boxed, so null can be passed when no particular student applies.
     */
    Observable<AssignmentStudentDetail> getStudentHomeworkDetail(String token, int homeworkId, Integer studentId);

    Observable<BaseResponseModel> submitAssignment(String token, int homeworkId, JsonObject body);

    Observable<BaseResponseModel> resubmitAssignment(String token, int homeworkId, JsonObject body);

    /**
     * Unlike getTutorBatches, which takes a primitive int type, this takes a boxed studentId that
     * may be null.
     */
    Observable<BatchesListingModel> getStudentBatches(String token, int limit, int offset, String query, String sortBy, Integer studentId);

    void setBatchCount(int count);

    Observable<BaseResponseModel> updateContentProgress(String token, String contentId, JsonObject body);

    /**
     * Takes a SubscriberData object instead of a JsonObject, so its conversion to a request body
     * happens outside the caller's code.
     */
    Observable<BaseResponseModel> sendSubscriberData(String token, SubscriberData data);

    Observable<LiveDataResponseModel> getLiveData(String token, int entityId, int type);

    Observable<LiveSessionResponse> getLiveSessionDetails(String token, int sessionId);

    Observable<ExistingData> getExistingSession(String token, int sessionId);

    /**
     * sessionId is boxed, so null can be passed; the next method takes the same arguments but
     * emits a CreateData instead.
     */
    Observable<CreateLiveSessionResponseModel> saveAgoraSession(String token, Integer sessionId, JsonObject body);

    Observable<CreateData> saveOpenViduSession(String token, Integer sessionId, JsonObject body);

    /**
     * Emits the live-class CourseListModel that is imported; the coupon and store methods that use
     * the videostore CourseListModel name it in full.
     */
    Observable<CourseListModel> getLiveCourseList(String token, int limit, int offset, String query, String selectedCourseIds, int listType);

    /**
     * Like getStoreTabs, the whole ArrayList arrives as one emission.
     */
    Observable<ArrayList<DynamicCardsModel>> getDynamicCards(String token, String query);

    // API: batch tests, enquiry SMS, coupons, categories/courses/subjects, batch creation and classes, tests
    Observable<BatchTestsModel> getBatchTests(String token, String batchCode, int limit, int offset, String query, Integer studentId);

    /**
     * The SMS payload is a free-form body, so recipients and text are defined only by what the
     * caller puts in the JsonObject.
     */
    Observable<BaseResponseModel> sendEnquirySms(String token, JsonObject body);

    Observable<CouponListingBaseModel> getCoupons(String token, int limit, int offset, String query);

    /**
     * Same parameters and return type as getCoupon, so only the method name tells the two apart.
     */
    Observable<CouponBaseModel> checkCouponCode(String token, String code);

    Observable<CouponBaseModel> getCoupon(String token, String couponCode);

    Observable<CouponBaseModel> createCoupon(String token, JsonObject body);

    Observable<CouponBaseModel> updateCoupon(String token, String couponCode, JsonObject body);

    Observable<CouponDetailsResponse> getCouponDetails(String token, String couponCode);

    /**
     * Coupon settings changes and deletion emit CouponUpdateResponse, not the CouponBaseModel that
     * create and update emit.
     */
    Observable<CouponUpdateResponse> updateCouponSettings(String token, String couponCode, JsonObject body);

    Observable<CouponUpdateResponse> deleteCoupon(String token, String couponCode);

    Observable<CouponHistoryBaseModel> getCouponHistory(String token, String couponCode);

    /**
     * Redemptions, courses and students of a coupon all page with primitive limit and offset after
     * the coupon code.
     */
    Observable<CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int limit, int offset);

    Observable<CouponStudentBaseModel> getCouponCourses(String token, String couponCode, int limit, int offset);

    Observable<CouponStudentBaseModel> getCouponStudents(String token, String couponCode, int limit, int offset);

    /**
     * Fully qualified because the live-class CourseListModel is imported under the same simple
     * name; changing the import would silently change which type the other methods use.
     */
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getCouponCourseOptions(String token, int limit, int offset, String query, String couponCode, String filters);

    Observable<CouponSelectionModel> getCouponStudentOptions(String token, int limit, int offset, String query, String filters);

    /**
     * type is a String and tab a primitive int, so both must always be supplied.
     */
    Observable<GenericFiltersModel> getCouponFilters(String token, String type, int tab);

    Observable<CouponBaseModel> updateCouponCourses(String token, String couponCode, JsonObject body);

    Observable<CouponBaseModel> updateCouponStudents(String token, String couponCode, JsonObject body);

    /**
     * Courses are looked up by int categoryId and subjects by int courseId, both returning the
     * shared NameIdListResponse list type.
     */
    Observable<NameIdListResponse> getCourses(String token, int categoryId);

    Observable<NameIdListResponse> getSubjects(String token, int courseId);

    Observable<NameId> addCourse(String token, JsonObject body);

    Observable<NameId> addSubject(String token, JsonObject body);

    /**
     * Checking a code emits a BatchCodeCheckModel; createBatch below emits the same
     * BatchDetailResponseModel as fetchBatchDetails.
     */
    Observable<BatchCodeCheckModel> checkBatchCode(String token, String batchCode);

    Observable<BatchDetailResponseModel> createBatch(String token, JsonObject body);

    Observable<BaseResponseModel> createBatchClass(String token, JsonObject body);

    /**
     * Unlike createBatchClass, which takes only a body, the timing id travels as a separate
     * primitive int.
     */
    Observable<BaseResponseModel> updateBatchTiming(String token, int timingId, JsonObject body);

    Observable<CreateTestResponse> createBatchTest(String token, String batchCode, JsonObject body);

    // API: user profile, fees, parents, filters, store courses and categories
    Observable<TabsResponseModel> getUserProfile(String token, int userId);

    /**
     * Profile image and student status changes take only a body, so the user they apply to must be
     * carried inside the JsonObject.
     */
    Observable<BaseResponseModel> updateProfileImage(String token, JsonObject body);

    Observable<BaseResponseModel> changeStudentStatus(String token, JsonObject body);

    Observable<BaseResponseModel> deleteUser(String token, int userId);

    Observable<InfoSectionsResponse> getUserProfileInfo(String token, int userId);

    /**
     * tab is a free-form String, so a misspelt tab name compiles and is only caught by the
     * server's reply.
     */
    Observable<ProfileTabItemsResponse> getUserProfileItems(String token, int userId, String tab);

    Observable<PaymentsResponseModel> getUserProfilePayments(String token, int userId);

    Observable<BaseResponseModel> sendFeeReminder(String token, JsonObject body);

    Observable<BaseResponseModel> addStudentToBatch(String token, String batchCode, JsonObject body);

    Observable<BaseResponseModel> addParent(String token, JsonObject body);

    Observable<BaseResponseModel> updateParent(String token, JsonObject body);

    /**
     * filterId is a primitive int and the results page by limit and offset like the other list
     * calls.
     */
    Observable<NameIdListResponse> getFilterOptions(String token, int filterId, String query, int limit, int offset);

    /**
     * params must be a HashMap, not just a Map, so a caller holding another Map implementation has
     * to copy it into a HashMap first.
     */
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(String token, HashMap<String, String> params);

    /**
     * Fully qualified to the videostore CategoryResponseModel because the chat
     * CategoryResponseModel is the imported one.
     */
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreSubCategories(String token, int categoryId);

    Observable<GenericFiltersModel> getStoreFilters(String token, int tabCategoryId);

    Observable<GetCategoryResponseModel> getStoreTabCategories(String token, int tabId);

    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreCategories(String token);

    /**
     * Creating a sub-category emits a NameIdListResponse, a list type, rather than a single NameId
     * as addCourse and addSubject do.
     */
    Observable<NameIdListResponse> createStoreSubCategory(String token, JsonObject body);

    Observable<CourseDetailResponse> getCourseDetail(String token, int courseId);

    Observable<BaseResponseModel> purchaseCourse(String token, JsonObject body);

    Observable<GetOverviewModel> getCourseOverview(String token, int courseId);

    Observable<BaseResponseModel> updateCourse(String token, JsonObject body);

    Observable<BaseResponseModel> deleteCourse(String token, int courseId);

    Observable<ProfileTabItemsResponse> getCourseTabItems(String token, int courseId, String batchCode, String tab);

    Observable<ProfileTabItemsResponse> getCourseContents(String token, int courseId, String batchCode, int folderId);

    /**
     * Recommended users are filtered through a HashMap of parameters after the int courseId;
     * getRecommendFilters supplies filter options separately.
     */
    Observable<RecommendUserResponseModel> getRecommendUsers(String token, int courseId, HashMap<String, String> params);

    Observable<GenericFiltersModel> getRecommendFilters(String token);

    Observable<BaseResponseModel> sendCourseRecommendation(String token, JsonObject body);

    /**
     * batchTestId is a String here, while every other batch-test id in this interface is an int.
     */
    Observable<StoreTestStatsResponse> getStoreTestStats(String token, int courseId, String batchTestId, int contentId);

    /**
     * Same shape as deleteBatch further down, a token and a batch code, so the compiler cannot
     * catch a call to the wrong one.
     */
    Observable<BaseResponseModel> deleteOnlineBatch(String token, String batchCode);

    Observable<AllFacultiesModel> getCourseFaculties(String token, int courseId, String query, int limit, int offset);

    Observable<FacultyAddedResponseModel> addCourseFaculties(String token, int courseId, JsonObject body);

    Observable<BaseResponseModel> updateCourseFaculties(String token, int courseId, JsonObject body);

    // API: live classes, student dashboard, fee payment, CMS tests
    Observable<CreateLiveSessionResponseModel> joinAgoraSession(String token, int liveSessionId, String hash);

    /**
     * Ending a session takes the same primitive liveSessionId used to join it in joinAgoraSession
     * above.
     */
    Observable<BaseResponseModel> endLiveSession(String token, int liveSessionId);

    /**
     * sessionId is a String here, not an int as in the other session calls, and isAgora is a
     * String while isHostId is a boolean.
     */
    Observable<CreateData> joinOpenViduSession(String token, String sessionId, boolean isHostId, String isAgora);

    /**
     * Emits the nested BatchList.LiveCard type as one ArrayList item; entityId and entityType are
     * both primitive ints, so swapping them compiles.
     */
    Observable<ArrayList<BatchList.LiveCard>> getLiveClasses(String token, int entityId, int entityType);

    /**
     * studentId is boxed, so null can be passed.
     */
    Observable<StudentDashboardModel> getStudentDashboard(String token, Integer studentId);

    Observable<BaseResponseModel> payFeeInstalments(String token, JsonObject body);

    Observable<CmsTestModel> getCmsTest(String token, int testId);

    Observable<BaseResponseModel> submitCmsTest(String token, int testId, JsonObject body);

    // API: contacts as students, faculties and caretakers; homework submissions
    Observable<StudentListModel> addBatchStudentContacts(String token, String batchCode, JsonObject body);

    /**
     * Faculties are added here by int batchId but by String batchCode in addBatchFaculty below, so
     * callers must hold the matching identifier form.
     */
    Observable<BaseResponseModel> addBatchFaculties(String token, int batchId, JsonObject body);

    Observable<BaseResponseModel> addEnquiryCaretakers(String token, JsonObject body);

    Observable<BaseResponseModel> addPaymentCaretakers(String token, JsonObject body);

    Observable<HomeworkStudentsStatusModel> getHomeworkStudentsStatus(String token, int homeworkId, int limit, int offset, String query, String status);

    Observable<BaseResponseModel> deleteHomework(String token, int homeworkId);

    // API: online test chapters and topics
    Observable<NameIdListResponse> getTestChapters(String token, int subjectId, int batchId);

    /**
     * Topics are requested by chapterId, while getTestChapters above takes subjectId; both take
     * batchId as a primitive int.
     */
    Observable<TopicsResponse> getTestTopics(String token, int chapterId, int batchId);

    // API: queries, registered users, students and parents, caretakers, enquiries, fee schemes, fee students and batches
    Observable<BaseResponseModel> executeQuery(String token, JsonObject body);

    Observable<RegisteredUsersModel> getRegisteredUsers(String token, String query, int limit, int offset);

    Observable<BaseResponseModel> updateStudentDetails(String token, JsonObject body);

    Observable<BaseResponseModel> removeParent(String token, int studentId, int parentId);

    /**
     * module is a free-form String; getCaretakers below has the same parameters and return type.
     */
    Observable<GetTutorsModel> getCaretakerTutors(String token, String module);

    /**
     * Filters travel in a HashMap, with the boxed tutorId last as in the other enquiry calls.
     */
    Observable<EnquiryListModel> getEnquiries(String token, HashMap<String, String> params, Integer tutorId);

    Observable<EnquiryFilterOptionsModel> getEnquiryFilterOptions(String token, String type, Integer tutorId);

    Observable<BaseResponseModel> createEnquiry(String token, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateEnquiry(String token, int enquiryId, JsonObject body, Integer tutorId);

    Observable<NameIdListResponse> getEnquiryLeads(String token);

    Observable<BaseResponseModel> assignEnquiries(String token, JsonObject body);

    /**
     * Pages with a single int page rather than the limit and offset used almost everywhere else.
     */
    Observable<EnquiryHistoryModel> getEnquiryHistory(String token, int enquiryId, int page, Integer tutorId);

    /**
     * Primitive int, while the enquiry server calls take a boxed Integer tutorId, so the stored
     * value can always be passed but never as null.
     */
    int getEnquiryTutorId();

    void setEnquiryTutorId(int tutorId);

    Observable<EzCreditSchemesResponse> getEzCreditSchemes(String token);

    /**
     * Fee students are filtered by a HashMap, while getFeeBatches below takes only an optional
     * boxed tutorId.
     */
    Observable<StudentListModel> getFeeStudents(String token, HashMap<String, String> params);

    Observable<TotalBatchesModel> getFeeBatches(String token, Integer tutorId);

    // API: fee structures and settings, SMS and live credits
    Observable<FeeStructuresResponse> getFeeStructures(String token, Integer tutorId);

    /**
     * The settings id is a primitive int and tutorId a trailing boxed Integer, following the
     * enquiry and fee record pattern.
     */
    Observable<BaseResponseModel> updateFeeSettings(String token, int feeSettingsId, JsonObject body, Integer tutorId);

    Observable<SmsDetailsModel> getSmsDetails(String token);

    Observable<LiveStreamResponseModel> getLiveStreamCredits(String token);

    Observable<BaseResponseModel> rechargeSms(String token, JsonObject body);

    Observable<BaseResponseModel> rechargeLiveStream(String token, JsonObject body);

    // API: test marks, student details, app sign-ups
    Observable<BaseResponseModel> updateTestMarks(String token, int batchTestId, JsonObject body);

    /**
     * Student details are keyed by batch code and primitive studentId, returning a profile model
     * rather than a list.
     */
    Observable<StudentDetailsModel> getBatchStudentDetails(String token, String batchCode, int studentId);

    Observable<SignUpsModel> getSignUps(String token, int limit, int offset, String query);

    /**
     * Sign-ups are added to a batch by int batchId, not by batch code.
     */
    Observable<BaseResponseModel> addSignUpsToBatch(String token, int batchId, JsonObject body);

    // API: batch settings and faculty, lead persons, fee lists and summaries, posters, notifications
    Observable<BatchSettingsModel> getBatchSettings(String token, String batchCode);

    /**
     * Co-owner permission changes take a batch code and body, while getBatchCoownerSettings above
     * reads the co-owner settings by batch code alone.
     */
    Observable<BaseResponseModel> updateCoownerPermission(String token, String batchCode, JsonObject body);

    Observable<BaseResponseModel> deleteBatch(String token, String batchCode);

    /**
     * batchId and tutorId are both primitive ints, so reversed arguments compile unnoticed.
     */
    Observable<BaseResponseModel> removeBatchFaculty(String token, int batchId, int tutorId);

    Observable<BaseResponseModel> addBatchFaculty(String token, String batchCode, JsonObject body);

    Observable<BaseResponseModel> addLeadPerson(String token, JsonObject body);

    /**
     * type is a String and every other filter travels in the HashMap.
     */
    Observable<FeeTransactionsModel> getFeeTransactions(String token, String type, HashMap<String, String> params);

    /**
     * The paid, unpaid and upcoming summaries share the same parameters but emit different model
     * types, so each caller must pick the method whose result it expects.
     */
    Observable<PaidSummaryModel> getPaidSummary(String token, HashMap<String, String> params);

    Observable<UnpaidSummaryModel> getUnpaidSummary(String token, HashMap<String, String> params);

    Observable<UpcomingSummaryModel> getUpcomingSummary(String token, HashMap<String, String> params);

    Observable<PostersResponse> getPosters(String token);

    /**
     * Computes counts from a body rather than from query parameters, emitting SmsCountDetailModel.
     */
    Observable<SmsCountDetailModel> getSmsCount(String token, JsonObject body);

    Observable<LandingScreenResponseModel> getNotificationLandingScreens(String token);

    Observable<NotificationRecipientsModel> getNotificationRecipients(String token);

    Observable<BaseResponseModel> deleteNotification(String token, int notificationId);

    /**
     * type is a String and paging uses primitive limit and offset; marking one notification read
     * takes an int id, while markAllNotificationsRead takes only the token.
     */
    Observable<NotificationResponseModel> getNotifications(String token, String type, int limit, int offset);

    Observable<BaseResponseModel> markNotificationRead(String token, int notificationId);

    Observable<BaseResponseModel> markAllNotificationsRead(String token);

    // API: fee records, offline payments, caretakers
    Observable<FeeRecordResponse> getFeeRecord(String token, int feeRecordId, Integer tutorId);

    /**
     * Fee record calls keep the boxed tutorId as the last argument, so null can be passed.
     */
    Observable<BaseResponseModel> createFeeRecord(String token, JsonObject body, Integer tutorId);

    Observable<BaseResponseModel> updateFeeRecord(String token, int feeRecordId, JsonObject body, Integer tutorId);

    /**
     * Payments are recorded from a body alone, so the fee record they belong to must be carried
     * inside the JsonObject.
     */
    Observable<BaseResponseModel> recordFeePayment(String token, JsonObject body, Integer tutorId);

    /**
     * module is a free-form String, and removal below takes that module together with a primitive
     * tutorId.
     */
    Observable<GetTutorsModel> getCaretakers(String token, String module);

    Observable<BaseResponseModel> removeCaretaker(String token, String module, int tutorId);
}
