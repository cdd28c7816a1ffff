/*
 * Declares every HTTP call the app makes as a Retrofit method: each annotation gives the verb and
 * a relative path, and Retrofit generates the implementation at runtime. The paths have no leading
 * slash, so they resolve beneath the base URL's path, and that base URL must end with a slash.
 * Most methods return an RxJava Observable, which sends its request only when subscribed and sends
 * it again on every new subscription. Authenticated calls take the token string as their first
 * parameter and send it under AUTH. Request bodies are mostly Gson JsonObject values the caller
 * builds, and responses are mapped into the model named in each return type.
 */
package co.valmera.app.data.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's server API (see /work/coord/api-endpoints.md). {@code auth} is "Bearer &lt;access token&gt;".
 */
public interface ApiService {

    String AUTH = "Authorization";

    // auth, org, device
    @POST("v1/auth/otp/generate")
    Observable<GenerateOtp> generateOtp(@Body JsonObject body);

    /**
     * Like generateOtp above, this takes no auth parameter, so this method sets no Authorization
     * header. The body JsonObject is sent exactly as built.
     */
    @POST("v1/auth/otp/retry")
    Observable<GenerateOtp> retryOtp(@Body JsonObject body);

    /**
     * Also takes no auth parameter, so the body is the only data sent. It returns AuthTokenModel
     * instead of the shared BaseResponseModel.
     */
    @POST("v1/auth/token/refresh")
    Observable<AuthTokenModel> refreshToken(@Body JsonObject body);

    /**
     * Authenticated counterpart of getOrgDetailsByCode further down, which takes an orgCode
     * instead of a token.
     */
    @GET("v1/org/details")
    Observable<OrgDetailsResponse> getOrgDetails(@Header(AUTH) String auth);

    /**
     * A GET with only the auth header and no query parameters.
     */
    @GET("v1/org/blocked-packages")
    Observable<BlockedPackagesResponseModel> getBlockedPackages(@Header(AUTH) String auth);

    @GET("v1/fee-settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header(AUTH) String auth, @Query("tutorId") Integer tutorId);

    /**
     * Returns CreateLeadResponse from the ezcredit model package rather than BaseResponseModel.
     */
    @POST("v1/payments/leads")
    Observable<CreateLeadResponse> createLead(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The body is forwarded untouched; this interface adds no fields to it.
     */
    @POST("v1/devices")
    Observable<BaseResponseModel> registerDevice(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Needs no token argument, so the whole event payload lives in the body.
     */
    @POST("v1/events/track")
    Observable<BaseResponseModel> trackEvent(@Body JsonObject body);

    /**
     * Unlike trackEvent, this one carries the auth header along with its body.
     */
    @POST("v1/events/deeplink")
    Observable<BaseResponseModel> sendDeeplinkEvent(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Returns a Call, not an Observable. The caller must run it with execute, which blocks and so
     * must stay off the Android main thread, or with enqueue. A Call runs only once unless cloned.
     */
    @POST("v1/uploads/signed-urls")
    Call<UploadResponseModel> getSignedUrls(@Header(AUTH) String auth, @Body JsonObject body);

    // batches
    @GET("v1/batches")
    Observable<BatchBaseListModel> getBatches(@Header(AUTH) String auth, @Query("permission") String permission,
                                              @Query("type") Integer type, @Query("tutorId") Integer tutorId);

    /**
     * batchCode fills a path segment, which Retrofit percent-encodes. A null value throws
     * IllegalArgumentException when the request is built.
     */
    @GET("v1/batches/{batchCode}")
    Observable<BatchDetailResponseModel> getBatchDetails(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * Same response type as getBatchDetails. A null studentId omits the query, leaving only the
     * batch code in the URL.
     */
    @GET("v1/batches/{batchCode}/student-details")
    Observable<BatchDetailResponseModel> getStudentBatchDetails(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                                @Query("studentId") Integer studentId);

    /**
     * A PUT on the same path that getBatchDetails reads. The whole change goes in the body.
     */
    @PUT("v1/batches/{batchCode}")
    Observable<BaseResponseModel> updateBatch(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Targets a sub-path of the batch and takes its own body, separate from updateBatch.
     */
    @PUT("v1/batches/{batchCode}/study-material-url")
    Observable<BaseResponseModel> updateStudyMaterialUrl(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * The batch is identified in the body rather than the path, and the result is
     * ArchiveBatchesResponse.
     */
    @POST("v1/batches/archive")
    Observable<ArchiveBatchesResponse> archiveBatch(@Header(AUTH) String auth, @Body JsonObject body);

    @DELETE("v1/agora-sessions/{sessionId}")
    Observable<BaseResponseModel> deleteAgoraSession(@Header(AUTH) String auth, @Path("sessionId") Integer sessionId);

    /**
     * Same shape as deleteAgoraSession, including the boxed path id, but under a different
     * resource path.
     */
    @DELETE("v1/scheduled-sessions/{sessionId}")
    Observable<BaseResponseModel> deleteScheduledSession(@Header(AUTH) String auth, @Path("sessionId") Integer sessionId);

    // resources, folders, tags
    @POST("v1/youtube/video-details")
    Observable<YoutubeItemModel> getYoutubeVideoDetails(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Creates a top-level free resource, while addBatchResource below creates one under a batch
     * code.
     */
    @POST("v1/free-resources")
    Observable<BaseResponseModel> addFreeResource(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The batch code comes from the path and the resource details from the body.
     */
    @POST("v1/batches/{batchCode}/resources")
    Observable<BaseResponseModel> addBatchResource(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Paged through primitive limit and offset, which are always sent, even when 0. tags, sortBy,
     * search and studentId are each left off the URL when null.
     */
    @GET("v1/batches/{batchCode}/resources")
    Observable<ResourceItemModel> getBatchResources(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                    @Query("tags") String tags, @Query("limit") int limit, @Query("offset") int offset,
                                                    @Query("sortBy") String sortBy, @Query("search") String search,
                                                    @Query("studentId") Integer studentId);

    /**
     * videoId is a primitive int, so this path segment can never be null.
     */
    @DELETE("v1/batches/{batchCode}/videos/{videoId}")
    Observable<BaseResponseModel> deleteBatchVideo(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Path("videoId") int videoId);

    /**
     * The new visibility goes in the body, while the path picks the batch and the video.
     */
    @PUT("v1/batches/{batchCode}/videos/{videoId}/visibility")
    Observable<BaseResponseModel> updateVideoVisibility(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                        @Path("videoId") int videoId, @Body JsonObject body);

    /**
     * usedOnly is an int and is always sent. batchCode and query are omitted when null.
     */
    @GET("v1/tags")
    Observable<TagsListModel> getTags(@Header(AUTH) String auth, @Query("usedOnly") int usedOnly,
                                      @Query("batchCode") String batchCode, @Query("query") String query);

    /**
     * All three filters are Strings; any null one is simply left out of the request.
     */
    @GET("v1/free-resources")
    Observable<FreeResourceV2ApiModel> getFreeResources(@Header(AUTH) String auth, @Query("parentFolderId") String parentFolderId,
                                                        @Query("sortBy") String sortBy, @Query("batchCode") String batchCode);

    /**
     * folderId is a String here but an int in updateFolder; either way it becomes the same text in
     * the path.
     */
    @GET("v1/folders/{folderId}")
    Observable<MultilevelFolderResponse> getFolderDetails(@Header(AUTH) String auth, @Path("folderId") String folderId);

    /**
     * Attachments are named in the body, so one call can cover several at once.
     */
    @POST("v1/folders/attachments")
    Observable<BaseResponseModel> addFolderAttachments(@Header(AUTH) String auth, @Body JsonObject body);

    @POST("v1/folders/attachments/delete")
    Observable<BaseResponseModel> deleteFolderAttachments(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Hiding and unhiding are two separate POST paths rather than one call with a flag.
     */
    @POST("v1/folders/hide")
    Observable<BaseResponseModel> hideFolders(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Takes the same JsonObject form as hideFolders, with the folder selection in the body.
     */
    @POST("v1/folders/unhide")
    Observable<BaseResponseModel> unhideFolders(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The only folder call that mixes a query with a body. batches is appended to the URL and
     * omitted when null.
     */
    @POST("v1/folders/delete")
    Observable<BaseResponseModel> deleteFolders(@Header(AUTH) String auth, @Query("batches") String batches, @Body JsonObject body);

    /**
     * Uses the same POST-with-body delete pattern as deleteFolderAttachments, here for videos
     * inside folders.
     */
    @POST("v1/folders/videos/delete")
    Observable<BaseResponseModel> deleteFolderVideos(@Header(AUTH) String auth, @Body JsonObject body);

    // announcements
    @GET("v1/batches/{batchCode}/announcements")
    Observable<NoticeHistoryModel> getBatchAnnouncements(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                         @Query("limit") int limit, @Query("offset") int offset,
                                                         @Query("filterBatchCode") String filterBatchCode, @Query("studentId") Integer studentId);

    /**
     * The announcement id is a primitive int path segment, so each call targets exactly one
     * announcement within the batch.
     */
    @PUT("v1/batches/{batchCode}/announcements/{id}")
    Observable<BaseResponseModel> updateAnnouncement(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                     @Path("id") int id, @Body JsonObject body);

    /**
     * Same path as updateAnnouncement; only the HTTP verb differs.
     */
    @DELETE("v1/batches/{batchCode}/announcements/{id}")
    Observable<BaseResponseModel> deleteAnnouncement(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Path("id") int id);

    /**
     * Course-level listing in which batchCode is an optional query filter. Its response type
     * differs from getBatchAnnouncements.
     */
    @GET("v1/courses/{courseId}/announcements")
    Observable<GetAnnouncementResponseModel> getCourseAnnouncements(@Header(AUTH) String auth, @Path("courseId") int courseId,
                                                                    @Query("limit") int limit, @Query("offset") int offset,
                                                                    @Query("batchCode") String batchCode);

    /**
     * Course counterpart of updateAnnouncement, with courseId in the path instead of a batch code.
     */
    @PUT("v1/courses/{courseId}/announcements/{id}")
    Observable<BaseResponseModel> updateCourseAnnouncement(@Header(AUTH) String auth, @Path("courseId") int courseId,
                                                           @Path("id") int id, @Body JsonObject body);

    /**
     * Returns an Observable and sends no tutorId.
     */
    @DELETE("v1/courses/{courseId}/announcements/{id}")
    Observable<BaseResponseModel> deleteCourseAnnouncement(@Header(AUTH) String auth, @Path("courseId") int courseId, @Path("id") int id);

    /**
     * Same DELETE path as deleteCourseAnnouncement, but returns a Call and always adds tutorId,
     * because a primitive int query is never dropped.
     */
    @DELETE("v1/courses/{courseId}/announcements/{id}")
    Call<BaseResponseModel> deleteCourseAnnouncementCall(@Header(AUTH) String auth, @Path("courseId") int courseId,
                                                         @Path("id") int id, @Query("tutorId") int tutorId);

    // enquiries
    @GET("v1/enquiries/{enquiryId}/activities")
    Observable<EnquiryListActivityModel> getEnquiryActivities(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId,
                                                              @Query("tutorId") Integer tutorId);

    /**
     * Every enquiry call ends with a boxed tutorId. A null value leaves it off the URL, and any
     * other value is appended.
     */
    @POST("v1/enquiries/{enquiryId}/activities")
    Observable<BaseResponseModel> addEnquiryActivity(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId,
                                                     @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Both the enquiry id and the activity id are primitive path values and must be real ids.
     */
    @PUT("v1/enquiries/{enquiryId}/activities/{activityId}")
    Observable<BaseResponseModel> updateEnquiryActivity(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId,
                                                        @Path("activityId") int activityId, @Body JsonObject body,
                                                        @Query("tutorId") Integer tutorId);

    /**
     * The status change goes in the body, with the tutorId query handled the same way as in the
     * other enquiry calls.
     */
    @PUT("v1/enquiries/{enquiryId}/status")
    Observable<BaseResponseModel> updateEnquiryStatus(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId,
                                                      @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * A DELETE with a query but no body.
     */
    @DELETE("v1/enquiries/{enquiryId}")
    Observable<BaseResponseModel> deleteEnquiry(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId, @Query("tutorId") Integer tutorId);

    /**
     * Student details come entirely from the body, with no path or query values.
     */
    @POST("v1/students")
    Observable<BaseResponseModel> addStudent(@Header(AUTH) String auth, @Body JsonObject body);

    // chat
    @GET("v1/conversations")
    Observable<ConversationModelV2> getConversations(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset,
                                                     @Query("query") String query, @Query("isBroadcast") Integer isBroadcast,
                                                     @Query("type") Integer type);

    /**
     * Returns the same ConversationModelV2 type as the paged getConversations listing.
     */
    @GET("v1/conversations/{conversationId}")
    Observable<ConversationModelV2> getConversation(@Header(AUTH) String auth, @Path("conversationId") int conversationId);

    /**
     * messageId is optional. When it is null, the request carries only the conversation id.
     */
    @GET("v1/conversations/{conversationId}/messages")
    Observable<ConversationMessagesResponse> getConversationMessages(@Header(AUTH) String auth, @Path("conversationId") int conversationId,
                                                                     @Query("messageId") Integer messageId);

    /**
     * query sits between the path and the paging arguments. Only limit and offset are always
     * present.
     */
    @GET("v1/conversations/{conversationId}/participants")
    Observable<ParticipantsResponseModel> getConversationParticipants(@Header(AUTH) String auth, @Path("conversationId") int conversationId,
                                                                      @Query("query") String query, @Query("limit") int limit,
                                                                      @Query("offset") int offset);

    /**
     * participantId is a required int query. The result has the same type that createConversation
     * returns.
     */
    @GET("v1/conversations/check")
    Observable<CreateConversationResponse> checkConversation(@Header(AUTH) String auth, @Query("participantId") int participantId);

    /**
     * Participants and other conversation details travel in the body.
     */
    @POST("v1/conversations")
    Observable<CreateConversationResponse> createConversation(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * No conversation id is in the path, so the target conversation must be named in the body.
     */
    @PUT("v1/conversations/settings")
    Observable<BaseResponseModel> updateConversation(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same body-only pattern as updateConversation, but on the permissions sub-path.
     */
    @PUT("v1/conversations/permissions")
    Observable<BaseResponseModel> updateConversationPermission(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A POST with the conversation named in the body, since the path carries no id.
     */
    @POST("v1/conversations/leave")
    Observable<BaseResponseModel> leaveConversation(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A bulk message delete sent as POST with a body, because a Retrofit DELETE cannot take one.
     */
    @POST("v1/conversations/messages/delete")
    Observable<BaseResponseModel> deleteMessages(@Header(AUTH) String auth, @Body JsonObject body);

    // timetable, tests, attendance, credits
    @GET("v1/timetable/events")
    Observable<TimetableEventModel> getTimetableEvents(@Header(AUTH) String auth, @Query("startDate") String startDate,
                                                       @Query("studentId") Integer studentId, @Query("limit") int limit,
                                                       @Query("offset") int offset, @Query("endDate") String endDate,
                                                       @Query("batchIds") String batchIds, @Query("filter") int filter);

    /**
     * Only the event id is needed; there is no body and no query.
     */
    @DELETE("v1/timetable/events/{eventId}")
    Observable<BaseResponseModel> deleteTimetableEvent(@Header(AUTH) String auth, @Path("eventId") int eventId);

    /**
     * Takes a batchTestId, which differs from the testId that getBatchStats below uses.
     */
    @GET("v1/tests/{batchTestId}/link")
    Observable<TestLinkModel> getTestLink(@Header(AUTH) String auth, @Path("batchTestId") int batchTestId);

    /**
     * Needs both the batch code and the batch test id in the path. A null studentId drops that
     * filter.
     */
    @GET("v1/batches/{batchCode}/tests/{batchTestId}/stats")
    Observable<StudentTestStatsModelv2> getBatchTestStats(@Header(AUTH) String auth, @Path("batchCode") String batchCode,
                                                          @Path("batchTestId") int batchTestId, @Query("studentId") Integer studentId);

    /**
     * Takes a testId, not a batchTestId, and pages its result with limit and offset.
     */
    @GET("v1/tests/{testId}/stats")
    Observable<BatchStatsModel> getBatchStats(@Header(AUTH) String auth, @Path("testId") int testId,
                                              @Query("limit") int limit, @Query("offset") int offset);

    /**
     * month and year are ints and are always sent. Here batchId is a query value, while the next
     * method puts it in the path.
     */
    @GET("v1/students/{studentId}/attendance")
    Observable<StudentAttendanceModel> getStudentAttendance(@Header(AUTH) String auth, @Path("studentId") int studentId,
                                                            @Query("batchId") int batchId, @Query("month") int month,
                                                            @Query("year") int year, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Same response type and paging as getStudentAttendance, with both ids carried in the path.
     */
    @GET("v1/batches/{batchId}/students/{studentId}/attendance")
    Observable<StudentAttendanceModel> getBatchStudentAttendance(@Header(AUTH) String auth, @Path("batchId") int batchId,
                                                                 @Path("studentId") int studentId, @Query("month") int month,
                                                                 @Query("year") int year, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * The feedback content is entirely in the body.
     */
    @POST("v1/attendance/feedback")
    Observable<BaseResponseModel> postStudentFeedback(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A paged read in which limit and offset are primitives and are always sent.
     */
    @GET("v1/credits/history")
    Observable<CreditsModel> getCreditsHistory(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset);

    // counselling, grading, store, profile
    @GET("v1/counselling")
    Observable<CounsellingModel> getCounsellingVideos(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Read half of the grading settings pair, sharing its path with the PUT below.
     */
    @GET("v1/tutor/grading-settings")
    Observable<GradingSetting> getGradingSettings(@Header(AUTH) String auth);

    /**
     * Writes the settings the caller built, using the same path as getGradingSettings.
     */
    @PUT("v1/tutor/grading-settings")
    Observable<BaseResponseModel> updateGradingSettings(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The response is a bare JSON array and is mapped straight into an ArrayList with no wrapper
     * object.
     */
    @GET("v1/store/tabs")
    Observable<ArrayList<DynamicStoreTabsModel>> getStoreTabs(@Header(AUTH) String auth, @Query("query") String query);

    /**
     * A PUT on the same path that getUserProfile reads with GET.
     */
    @PUT("v1/users/{userId}/profile")
    Observable<BaseResponseModel> updateProfileSection(@Header(AUTH) String auth, @Path("userId") int userId, @Body JsonObject body);

    // API: dashboard, homework, folders, notifications, study material, tags
    @GET("v1/tutor/dashboard")
    Observable<TutorDashboardModel> getTutorDashboard(@Header(AUTH) String auth);

    /**
     * Creates a homework from the body alone. updateHomework below targets one homework by id.
     */
    @POST("v1/homeworks")
    Observable<BaseResponseModel> createTutorHomework(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * homeworkId is a primitive int path value, and the changed fields come from the body.
     */
    @PUT("v1/homeworks/{homeworkId}")
    Observable<BaseResponseModel> updateHomework(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Body JsonObject body);

    /**
     * A POST to the folder collection; updateFolder below uses the same base with an id.
     */
    @POST("v1/folders")
    Observable<BaseResponseModel> createFolder(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Takes an int folderId, whereas getFolderDetails takes a String for the same path position.
     */
    @PUT("v1/folders/{folderId}")
    Observable<BaseResponseModel> updateFolder(@Header(AUTH) String auth, @Path("folderId") int folderId, @Body JsonObject body);

    /**
     * The notification content is built by the caller into the body.
     */
    @POST("v1/notifications")
    Observable<BaseResponseModel> createNotification(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Edits the notification named in the path, which is the same path that deleteNotification
     * uses further down.
     */
    @PUT("v1/notifications/{notificationId}")
    Observable<BaseResponseModel> editNotification(@Header(AUTH) String auth, @Path("notificationId") int notificationId, @Body JsonObject body);

    /**
     * folderId, limit and offset are primitives and always sent. batchId, tags, search and sortBy
     * drop out when null.
     */
    @GET("v1/study-material")
    Observable<MultilevelFolderResponse> getStudyMaterial(@Header(AUTH) String auth, @Query("folderId") int folderId, @Query("batchId") Integer batchId, @Query("tags") String tags, @Query("search") String search, @Query("sortBy") String sortBy, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Returns a NameId rather than BaseResponseModel.
     */
    @POST("v1/tags")
    Observable<NameId> addTag(@Header(AUTH) String auth, @Body JsonObject body);

    // API: home, app, user, notifications, join, survey, leaderboard, settings
    @GET("v1/home/tabs")
    Observable<HomeTabsModel> getHomeTabs(@Header(AUTH) String auth);

    /**
     * orgCode and appVersion are sent as strings, and either one is omitted when null.
     */
    @GET("v1/app/force-update")
    Observable<ForceUpdateModel> getForceUpdateDetails(@Header(AUTH) String auth, @Query("orgCode") String orgCode, @Query("appVersion") String appVersion);

    /**
     * Returns UserLoginDetails using only the token.
     */
    @GET("v1/users/me")
    Observable<UserLoginDetails> getUserDetails(@Header(AUTH) String auth);

    /**
     * A PUT with no body and no parameters other than the token.
     */
    @PUT("v1/notifications/seen")
    Observable<BaseResponseModel> markNotificationsSeen(@Header(AUTH) String auth);

    @POST("v1/batches/{batchCode}/join-requests")
    Observable<BaseResponseModel> requestJoinBatch(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * The survey answers are entirely in the body.
     */
    @POST("v1/surveys/responses")
    Observable<BaseResponseModel> submitSurveyResponse(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * batchTestId and batchIds are optional filters. batchIds is one String, so several ids must
     * already be combined before the call.
     */
    @GET("v1/tests/{testId}/leaderboard")
    Observable<LeaderboardResponse> getLeaderboard(@Header(AUTH) String auth, @Path("testId") int testId, @Query("batchTestId") Integer batchTestId, @Query("batchIds") String batchIds, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * A POST with no body, where the token in the header is the only input.
     */
    @POST("v1/auth/logout")
    Observable<BaseResponseModel> logoutUser(@Header(AUTH) String auth);

    /**
     * User-level settings are written from the body.
     */
    @PUT("v1/users/settings")
    Observable<BaseResponseModel> updateUserSettings(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same body-only pattern as updateUserSettings, at organization level.
     */
    @PUT("v1/org/settings")
    Observable<BaseResponseModel> updateOrgSettings(@Header(AUTH) String auth, @Body JsonObject body);

    // API: tutor batches, timetable events, attendance, timings, batch settings, announcements, homework, students
    @GET("v1/tutor/batches")
    Observable<BatchesListingModel> getTutorBatches(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("sortBy") String sortBy, @Query("type") int type);

    /**
     * A POST to the events collection; updateTimetableEvent and deleteTimetableEvent address
     * single events by id.
     */
    @POST("v1/timetable/events")
    Observable<BaseResponseModel> createTimetableEvent(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The same path with the same id is used by deleteTimetableEvent with DELETE.
     */
    @PUT("v1/timetable/events/{eventId}")
    Observable<BaseResponseModel> updateTimetableEvent(@Header(AUTH) String auth, @Path("eventId") int eventId, @Body JsonObject body);

    /**
     * date is passed through as an unparsed String. classId is omitted when null.
     */
    @GET("v1/batches/{batchId}/attendance")
    Observable<AttendanceItemModel> getBatchAttendance(@Header(AUTH) String auth, @Path("batchId") int batchId, @Query("date") String date, @Query("classId") Integer classId);

    /**
     * A POST on the same path that updateAttendance uses with PUT, so the verb alone picks between
     * creating and updating.
     */
    @POST("v1/attendance")
    Observable<BaseResponseModel> markAttendance(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same path as markAttendance; only the verb differs.
     */
    @PUT("v1/attendance")
    Observable<BaseResponseModel> updateAttendance(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Topic changes have their own sub-path, separate from the full attendance update.
     */
    @PUT("v1/attendance/topic")
    Observable<BaseResponseModel> updateAttendanceTopic(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * attendanceId is a primitive int in the path, and the remark goes in the body.
     */
    @PUT("v1/attendance/{attendanceId}/remark")
    Observable<BaseResponseModel> updateAttendanceRemark(@Header(AUTH) String auth, @Path("attendanceId") int attendanceId, @Body JsonObject body);

    /**
     * day is a primitive int, so a day value is always sent.
     */
    @GET("v1/batches/{batchId}/timings")
    Observable<BatchTimingsModel> getBatchTimings(@Header(AUTH) String auth, @Path("batchId") int batchId, @Query("day") int day);

    /**
     * Timings sit under their own top-level path, so only the timing id is needed.
     * updateBatchTiming uses this same path with PUT.
     */
    @DELETE("v1/batch-timings/{timingId}")
    Observable<BaseResponseModel> deleteBatchTiming(@Header(AUTH) String auth, @Path("timingId") int timingId);

    /**
     * Read half of a GET and PUT pair on the tabs-order path.
     */
    @GET("v1/batches/{batchCode}/tabs-order")
    Observable<BatchTabsOrderSettings> getBatchTabsOrder(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * Writes the order built by the caller back to the same path that getBatchTabsOrder reads.
     */
    @PUT("v1/batches/{batchCode}/tabs-order")
    Observable<BaseResponseModel> updateBatchTabsOrder(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Read-only. Writes go through updateCoownerPermission on a separate path.
     */
    @GET("v1/batches/{batchCode}/coowner-settings")
    Observable<BatchCoownerSettingsResponse> getBatchCoownerSettings(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * There is no path parameter, so everything that places the announcement comes from the body.
     */
    @POST("v1/announcements")
    Observable<CreateAnnouncementResponse> createAnnouncement(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Targets one announcement in one course, with the new status in the body.
     */
    @PUT("v1/courses/{courseId}/announcements/{announcementId}/status")
    Observable<BaseResponseModel> respondToAnnouncement(@Header(AUTH) String auth, @Path("courseId") int courseId, @Path("announcementId") int announcementId, @Body JsonObject body);

    /**
     * studentId and query are optional. limit and offset are always sent.
     */
    @GET("v1/batches/{batchCode}/homeworks")
    Observable<HomeworkListModel> getBatchHomeworks(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("studentId") Integer studentId);

    /**
     * Returns AssignmentDetailsResponse for the single homework id in the path.
     */
    @GET("v1/homeworks/{homeworkId}")
    Observable<AssignmentDetailsResponse> getHomeworkDetails(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId);

    /**
     * type is a String and isActive a boxed Integer, both dropped when null. getCourseStudents
     * below takes the same filters under a course id.
     */
    @GET("v1/batches/{batchCode}/students")
    Observable<StudentListModel> getBatchStudents(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Query("type") String type, @Query("isActive") Integer isActive, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query);

    /**
     * The course counterpart of getBatchStudents, returning the same StudentListModel.
     */
    @GET("v1/courses/{courseId}/students")
    Observable<StudentListModel> getCourseStudents(@Header(AUTH) String auth, @Path("courseId") int courseId, @Query("type") String type, @Query("isActive") Integer isActive, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query);

    /**
     * A PUT on the same path that requestJoinBatch POSTs to, carrying the response in the body.
     */
    @PUT("v1/batches/{batchCode}/join-requests")
    Observable<BaseResponseModel> respondToJoinRequest(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Both the batch code and the student id are path values, and there is no body.
     */
    @DELETE("v1/batches/{batchCode}/students/{studentId}")
    Observable<BaseResponseModel> removeBatchStudent(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Path("studentId") int studentId);

    /**
     * Changes a status field through the body, whereas removeBatchStudent deletes the student
     * outright.
     */
    @PUT("v1/batches/{batchCode}/students/{studentId}/status")
    Observable<BaseResponseModel> updateBatchStudentStatus(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Path("studentId") int studentId, @Body JsonObject body);

    /**
     * A paged list of the homework's students, with query dropped when null.
     */
    @GET("v1/homeworks/{homeworkId}/students")
    Observable<AssignmentStudentDetailsModel> getHomeworkStudents(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query);

    /**
     * A PUT on the same path that getHomeworkStudents reads. The students affected are named in
     * the body.
     */
    @PUT("v1/homeworks/{homeworkId}/students")
    Observable<BaseResponseModel> approveHomeworkStudents(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Body JsonObject body);

    /**
     * Read half of a GET and PUT pair for one student's homework.
     */
    @GET("v1/homeworks/{homeworkId}/students/{studentId}")
    Observable<StudentHomeworkResponse> getStudentHomework(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Path("studentId") int studentId);

    /**
     * Same path as getStudentHomework, with the changes in the body.
     */
    @PUT("v1/homeworks/{homeworkId}/students/{studentId}")
    Observable<BaseResponseModel> updateStudentHomework(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Path("studentId") int studentId, @Body JsonObject body);

    /**
     * A POST with no body, so the two path ids are the only inputs.
     */
    @POST("v1/homeworks/{homeworkId}/students/{studentId}/remind")
    Observable<BaseResponseModel> remindHomeworkSubmission(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Path("studentId") int studentId);

    /**
     * The watch-time data travels in the body.
     */
    @POST("v1/analytics/youtube-watch")
    Observable<BaseResponseModel> postYoutubeWatchTime(@Header(AUTH) String auth, @Body JsonObject body);

    // API: login, sign-up, org settings, chat groups, recipients, broadcast, community
    @GET("v1/org/details/public")
    Observable<OrgDetailsResponse> getOrgDetailsByCode(@Query("orgCode") String orgCode);

    /**
     * Takes no auth parameter. orgId is a primitive and is always sent, even as 0. orgCode,
     * deviceCountry and timeZone drop out when null.
     */
    @GET("v1/org/login-settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode, @Query("deviceCountry") String deviceCountry, @Query("timeZone") String timeZone);

    /**
     * Takes no auth parameter and returns LoginResponse, the same type as guestLogin and
     * signUpUser.
     */
    @POST("v1/auth/otp/verify")
    Observable<LoginResponse> verifyOtp(@Body JsonObject body);

    /**
     * Takes no token and sends only the body.
     */
    @POST("v1/auth/guest")
    Observable<LoginResponse> guestLogin(@Body JsonObject body);

    /**
     * Authenticated, unlike the login calls around it.
     */
    @POST("v1/users/utm")
    Observable<BaseResponseModel> sendUtmData(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Takes no auth parameter, and the lead details come from the body.
     */
    @POST("v1/auth/tutor-leads")
    Observable<BaseResponseModel> registerTutorLead(@Body JsonObject body);

    /**
     * Same no-token, body-only pattern as registerTutorLead.
     */
    @POST("v1/auth/tutor-leads/appointments")
    Observable<BaseResponseModel> requestTutorAppointment(@Body JsonObject body);

    /**
     * Returns LoginResponse, the same type as verifyOtp and guestLogin.
     */
    @POST("v1/auth/signup")
    Observable<LoginResponse> signUpUser(@Body JsonObject body);

    /**
     * Removes participants by POST with a body, because a Retrofit DELETE cannot carry one.
     */
    @POST("v1/conversations/participants/remove")
    Observable<BaseResponseModel> removeConversationParticipant(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Participants to change are listed in the body. There is no conversation id in the path.
     */
    @POST("v1/conversations/participants")
    Observable<BaseResponseModel> updateConversationMembers(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A POST that returns data, with the recipient criteria sent in the body instead of the query
     * string.
     */
    @POST("v1/conversations/recipients")
    Observable<RecipientsResponse> getChatRecipients(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * type and query are optional Strings, while limit and offset are always sent.
     */
    @GET("v1/conversations/filters")
    Observable<FiltersData> getChatFilters(@Header(AUTH) String auth, @Query("type") String type, @Query("query") String query, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * The message and its recipients are all in the body.
     */
    @POST("v1/conversations/broadcast")
    Observable<BaseResponseModel> sendBroadcastMessage(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Only the token is sent.
     */
    @GET("v1/community/categories")
    Observable<CategoryResponseModel> getChatCategories(@Header(AUTH) String auth);

    /**
     * categoryIds is a single String, so several ids must already be combined into one value.
     */
    @GET("v1/community/categories/sub")
    Observable<CategoryResponseModel> getChatSubCategories(@Header(AUTH) String auth, @Query("categoryIds") String categoryIds);

    /**
     * Returns CategorySubmitResponse rather than the generic BaseResponseModel.
     */
    @POST("v1/community/categories")
    Observable<CategorySubmitResponse> submitChatCategories(@Header(AUTH) String auth, @Body JsonObject body);

    // API: parent linking, student homework and batches, content progress, live classes, dynamic cards
    @GET("v1/parent/students/search")
    Observable<ArrayList<StudentBaseModel>> searchStudentsToLink(@Header(AUTH) String auth, @Query("query") String query);

    /**
     * The student to link is named in the body.
     */
    @POST("v1/parent/children")
    Observable<BaseResponseModel> linkStudent(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A null studentId is omitted from the query, and homeworkId is always in the path.
     */
    @GET("v1/student/homeworks/{homeworkId}")
    Observable<AssignmentStudentDetail> getStudentHomeworkDetail(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Query("studentId") Integer studentId);

    /**
     * A POST on the same path that resubmitAssignment uses with PUT.
     */
    @POST("v1/student/homeworks/{homeworkId}/answers")
    Observable<BaseResponseModel> submitAssignment(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Body JsonObject body);

    /**
     * Same path as submitAssignment; only the verb differs.
     */
    @PUT("v1/student/homeworks/{homeworkId}/answers")
    Observable<BaseResponseModel> resubmitAssignment(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Body JsonObject body);

    /**
     * The student-side counterpart of getTutorBatches, returning the same BatchesListingModel.
     */
    @GET("v1/student/batches")
    Observable<BatchesListingModel> getStudentBatches(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("sortBy") String sortBy, @Query("studentId") Integer studentId);

    /**
     * contentId is a String path value here, not an int.
     */
    @POST("v1/contents/{contentId}/progress")
    Observable<BaseResponseModel> updateContentProgress(@Header(AUTH) String auth, @Path("contentId") String contentId, @Body JsonObject body);

    /**
     * The only body here that is a model object rather than a JsonObject, so the converter
     * serializes the fields of SubscriberData.
     */
    @POST("v1/contents/activity")
    Observable<BaseResponseModel> sendSubscriberData(@Header(AUTH) String auth, @Body SubscriberData data);

    /**
     * entityId and type are primitives and are always sent.
     */
    @GET("v1/live/balance")
    Observable<LiveDataResponseModel> getLiveData(@Header(AUTH) String auth, @Query("entityId") int entityId, @Query("type") int type);

    /**
     * Reads one session by its int id. It is a separate path from the openvidu session calls.
     */
    @GET("v1/live/agora/sessions/{sessionId}")
    Observable<LiveSessionResponse> getLiveSessionDetails(@Header(AUTH) String auth, @Path("sessionId") int sessionId);

    /**
     * The openvidu session read, returning ExistingData.
     */
    @GET("v1/live/openvidu/sessions/{sessionId}")
    Observable<ExistingData> getExistingSession(@Header(AUTH) String auth, @Path("sessionId") int sessionId);

    /**
     * Creates a session from the body, and the reply type is shared with updateAgoraSession and
     * joinAgoraSession.
     */
    @POST("v1/live/agora/sessions")
    Observable<CreateLiveSessionResponseModel> createAgoraSession(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same response type as createAgoraSession, with the session id in the path.
     */
    @PUT("v1/live/agora/sessions/{sessionId}")
    Observable<CreateLiveSessionResponseModel> updateAgoraSession(@Header(AUTH) String auth, @Path("sessionId") int sessionId, @Body JsonObject body);

    /**
     * Returns CreateData, which is shared by the openvidu create, update and join calls.
     */
    @POST("v1/live/openvidu/sessions")
    Observable<CreateData> createOpenViduSession(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Takes an int sessionId, while joinOpenViduSession takes a String one.
     */
    @PUT("v1/live/openvidu/sessions/{sessionId}")
    Observable<CreateData> updateOpenViduSession(@Header(AUTH) String auth, @Path("sessionId") int sessionId, @Body JsonObject body);

    /**
     * selectedCourseIds is sent under the query name selectedIds, since only the annotation names
     * the parameter in the URL.
     */
    @GET("v1/live/courses")
    Observable<CourseListModel> getLiveCourseList(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("selectedIds") String selectedCourseIds, @Query("type") int listType);

    /**
     * A bare JSON array mapped directly into an ArrayList.
     */
    @GET("v1/dynamic/cards")
    Observable<ArrayList<DynamicCardsModel>> getDynamicCards(@Header(AUTH) String auth, @Query("query") String query);

    // API: batch tests, enquiry SMS, coupons, categories/courses/subjects, batch creation and classes, tests
    @GET("v1/batches/{batchCode}/tests")
    Observable<BatchTestsModel> getBatchTests(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("studentId") Integer studentId);

    /**
     * The SMS content and its targets are in the body.
     */
    @POST("v1/enquiries/sms")
    Observable<BaseResponseModel> sendEnquirySms(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A paged listing, with query dropped when null.
     */
    @GET("v1/coupons")
    Observable<CouponListingBaseModel> getCoupons(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query);

    /**
     * Returns the same CouponBaseModel as getCoupon, but takes the code as a query on a fixed
     * path.
     */
    @GET("v1/coupons/check")
    Observable<CouponBaseModel> checkCouponCode(@Header(AUTH) String auth, @Query("code") String code);

    /**
     * couponCode is a String path value and is percent-encoded by Retrofit.
     */
    @GET("v1/coupons/{couponCode}")
    Observable<CouponBaseModel> getCoupon(@Header(AUTH) String auth, @Path("couponCode") String couponCode);

    /**
     * Returns CouponBaseModel, the same type the coupon reads return.
     */
    @POST("v1/coupons")
    Observable<CouponBaseModel> createCoupon(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A PUT that replaces coupon data from the body.
     */
    @PUT("v1/coupons/{couponCode}")
    Observable<CouponBaseModel> updateCoupon(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Body JsonObject body);

    /**
     * Returns CouponDetailsResponse, which is distinct from getCoupon's CouponBaseModel.
     */
    @GET("v1/coupons/{couponCode}/details")
    Observable<CouponDetailsResponse> getCouponDetails(@Header(AUTH) String auth, @Path("couponCode") String couponCode);

    /**
     * Same path as updateCoupon but uses PATCH and returns a different type, CouponUpdateResponse.
     */
    @PATCH("v1/coupons/{couponCode}")
    Observable<CouponUpdateResponse> updateCouponSettings(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Body JsonObject body);

    /**
     * Shares the CouponUpdateResponse type with updateCouponSettings.
     */
    @DELETE("v1/coupons/{couponCode}")
    Observable<CouponUpdateResponse> deleteCoupon(@Header(AUTH) String auth, @Path("couponCode") String couponCode);

    /**
     * No paging here, unlike the redemption, course and student lists.
     */
    @GET("v1/coupons/{couponCode}/history")
    Observable<CouponHistoryBaseModel> getCouponHistory(@Header(AUTH) String auth, @Path("couponCode") String couponCode);

    /**
     * A paged list in which limit and offset are always sent.
     */
    @GET("v1/coupons/{couponCode}/redemptions")
    Observable<CouponRedemptionBaseModel> getCouponRedemptions(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Shares CouponStudentBaseModel with getCouponStudents below.
     */
    @GET("v1/coupons/{couponCode}/courses")
    Observable<CouponStudentBaseModel> getCouponCourses(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Same response type and paging as getCouponCourses.
     */
    @GET("v1/coupons/{couponCode}/students")
    Observable<CouponStudentBaseModel> getCouponStudents(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Fully qualified because a different CourseListModel, from the live classes package, is
     * imported by its simple name.
     */
    @GET("v1/coupons/course-options")
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getCouponCourseOptions(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("couponCode") String couponCode, @Query("filters") String filters);

    /**
     * filters is a single String, so any structured filter must already be encoded into it.
     */
    @GET("v1/coupons/student-options")
    Observable<CouponSelectionModel> getCouponStudentOptions(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("filters") String filters);

    /**
     * tab is a primitive and is always sent, while type drops out when null.
     */
    @GET("v1/coupons/filters")
    Observable<GenericFiltersModel> getCouponFilters(@Header(AUTH) String auth, @Query("type") String type, @Query("tab") int tab);

    /**
     * Replaces the coupon's courses from the body.
     */
    @PUT("v1/coupons/{couponCode}/courses")
    Observable<CouponBaseModel> updateCouponCourses(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Body JsonObject body);

    /**
     * Student counterpart of updateCouponCourses.
     */
    @PUT("v1/coupons/{couponCode}/students")
    Observable<CouponBaseModel> updateCouponStudents(@Header(AUTH) String auth, @Path("couponCode") String couponCode, @Body JsonObject body);

    /**
     * Returns a NameIdListResponse, like getSubjects below.
     */
    @GET("v1/categories/{categoryId}/courses")
    Observable<NameIdListResponse> getCourses(@Header(AUTH) String auth, @Path("categoryId") int categoryId);

    /**
     * Same response type as getCourses, scoped by the course id.
     */
    @GET("v1/courses/{courseId}/subjects")
    Observable<NameIdListResponse> getSubjects(@Header(AUTH) String auth, @Path("courseId") int courseId);

    /**
     * Returns a NameId for the created course.
     */
    @POST("v1/courses")
    Observable<NameId> addCourse(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same NameId response as addCourse.
     */
    @POST("v1/subjects")
    Observable<NameId> addSubject(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The batch code is sent as a query value, not a path segment.
     */
    @GET("v1/batches/check-code")
    Observable<BatchCodeCheckModel> checkBatchCode(@Header(AUTH) String auth, @Query("batchCode") String batchCode);

    /**
     * Returns BatchDetailResponseModel, the same type as getBatchDetails.
     */
    @POST("v1/batches")
    Observable<BatchDetailResponseModel> createBatch(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The class details travel entirely in the body.
     */
    @POST("v1/batch-classes")
    Observable<BaseResponseModel> createBatchClass(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same path as deleteBatchTiming, but uses PUT.
     */
    @PUT("v1/batch-timings/{timingId}")
    Observable<BaseResponseModel> updateBatchTiming(@Header(AUTH) String auth, @Path("timingId") int timingId, @Body JsonObject body);

    /**
     * Returns CreateTestResponse for the batch named in the path.
     */
    @POST("v1/batches/{batchCode}/tests")
    Observable<CreateTestResponse> createBatchTest(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    // API: user profile, fees, parents, filters, store courses and categories
    @GET("v1/users/{userId}/profile")
    Observable<TabsResponseModel> getUserProfile(@Header(AUTH) String auth, @Path("userId") int userId);

    /**
     * The user is not in the path, so the body is the only place to identify the image target.
     */
    @PUT("v1/users/profile-image")
    Observable<BaseResponseModel> updateProfileImage(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Student status changes go through the body, with no id in the path.
     */
    @PUT("v1/students/status")
    Observable<BaseResponseModel> changeStudentStatus(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * The user id is a primitive int in the path, and there is no body.
     */
    @DELETE("v1/users/{userId}")
    Observable<BaseResponseModel> deleteUser(@Header(AUTH) String auth, @Path("userId") int userId);

    /**
     * Same userId path base as getUserProfile, on the info sub-path.
     */
    @GET("v1/users/{userId}/profile/info")
    Observable<InfoSectionsResponse> getUserProfileInfo(@Header(AUTH) String auth, @Path("userId") int userId);

    /**
     * tab is a String query and is omitted when null.
     */
    @GET("v1/users/{userId}/profile/items")
    Observable<ProfileTabItemsResponse> getUserProfileItems(@Header(AUTH) String auth, @Path("userId") int userId, @Query("tab") String tab);

    /**
     * Another sub-path of the user profile, returning PaymentsResponseModel.
     */
    @GET("v1/users/{userId}/profile/payments")
    Observable<PaymentsResponseModel> getUserProfilePayments(@Header(AUTH) String auth, @Path("userId") int userId);

    /**
     * The reminder targets are listed in the body.
     */
    @POST("v1/fees/reminders")
    Observable<BaseResponseModel> sendFeeReminder(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Uses a batch code here, while addBatchFaculties takes an int batchId.
     */
    @POST("v1/batches/{batchCode}/students")
    Observable<BaseResponseModel> addStudentToBatch(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * A POST on the same path that updateParent uses with PUT.
     */
    @POST("v1/students/parents")
    Observable<BaseResponseModel> addParent(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same path as addParent; only the verb differs.
     */
    @PUT("v1/students/parents")
    Observable<BaseResponseModel> updateParent(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * filterId is in the path. query drops out when null, while limit and offset are always sent.
     */
    @GET("v1/filters/{filterId}/options")
    Observable<NameIdListResponse> getFilterOptions(@Header(AUTH) String auth, @Path("filterId") int filterId, @Query("query") String query, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Every filter comes through the map, with each entry becoming one query parameter. A null key
     * or value makes Retrofit throw IllegalArgumentException. The type is fully qualified to avoid
     * the imported live classes CourseListModel.
     */
    @GET("v1/store/courses")
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params);

    /**
     * Fully qualified to tell it apart from the imported chat CategoryResponseModel.
     */
    @GET("v1/store/categories/{categoryId}/sub")
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreSubCategories(@Header(AUTH) String auth, @Path("categoryId") int categoryId);

    /**
     * tabCategoryId is a primitive and is always sent.
     */
    @GET("v1/store/filters")
    Observable<GenericFiltersModel> getStoreFilters(@Header(AUTH) String auth, @Query("tabCategoryId") int tabCategoryId);

    /**
     * Returns GetCategoryResponseModel for one tab id.
     */
    @GET("v1/store/tabs/{tabId}/categories")
    Observable<GetCategoryResponseModel> getStoreTabCategories(@Header(AUTH) String auth, @Path("tabId") int tabId);

    /**
     * Returns the same fully qualified store type as getStoreSubCategories.
     */
    @GET("v1/store/categories")
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreCategories(@Header(AUTH) String auth);

    /**
     * The new subcategory comes from the body, and the reply is a NameIdListResponse.
     */
    @POST("v1/store/categories/sub")
    Observable<NameIdListResponse> createStoreSubCategory(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Returns CourseDetailResponse for one course id.
     */
    @GET("v1/store/courses/{courseId}")
    Observable<CourseDetailResponse> getCourseDetail(@Header(AUTH) String auth, @Path("courseId") int courseId);

    /**
     * The purchase details are entirely in the body.
     */
    @POST("v1/store/purchases")
    Observable<BaseResponseModel> purchaseCourse(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Returns GetOverviewModel for the course id in the path.
     */
    @GET("v1/store/courses/{courseId}/overview")
    Observable<GetOverviewModel> getCourseOverview(@Header(AUTH) String auth, @Path("courseId") int courseId);

    /**
     * The course id is not in the path, so it has to travel in the body.
     */
    @PUT("v1/store/courses")
    Observable<BaseResponseModel> updateCourse(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Deletes by the int course id in the path, with no body.
     */
    @DELETE("v1/store/courses/{courseId}")
    Observable<BaseResponseModel> deleteCourse(@Header(AUTH) String auth, @Path("courseId") int courseId);

    /**
     * tab is a String path value and gets percent-encoded. batchCode is an optional query.
     */
    @GET("v1/store/courses/{courseId}/tabs/{tab}")
    Observable<ProfileTabItemsResponse> getCourseTabItems(@Header(AUTH) String auth, @Path("courseId") int courseId, @Path("tab") String tab, @Query("batchCode") String batchCode);

    /**
     * folderId is a primitive and is always sent. batchCode is omitted when null.
     */
    @GET("v1/store/courses/{courseId}/contents")
    Observable<ProfileTabItemsResponse> getCourseContents(@Header(AUTH) String auth, @Path("courseId") int courseId, @Query("batchCode") String batchCode, @Query("folderId") int folderId);

    /**
     * The filters come through a QueryMap, so null keys or values throw. The response is read into
     * RecommendUserResponseModel.
     */
    @GET("v1/store/courses/{courseId}/recommend-users")
    Observable<RecommendUserResponseModel> getRecommendUsers(@Header(AUTH) String auth, @Path("courseId") int courseId, @QueryMap HashMap<String, String> params);

    /**
     * Returns GenericFiltersModel, the same type as the store and coupon filter calls.
     */
    @GET("v1/store/recommend-filters")
    Observable<GenericFiltersModel> getRecommendFilters(@Header(AUTH) String auth);

    /**
     * The recommendation targets are in the body.
     */
    @POST("v1/store/recommendations")
    Observable<BaseResponseModel> sendCourseRecommendation(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * batchTestId is a String query dropped when null, while contentId is always sent.
     */
    @GET("v1/store/courses/{courseId}/tests/stats")
    Observable<StoreTestStatsResponse> getStoreTestStats(@Header(AUTH) String auth, @Path("courseId") int courseId, @Query("batchTestId") String batchTestId, @Query("contentId") int contentId);

    /**
     * Uses a store-specific path, separate from deleteBatch.
     */
    @DELETE("v1/store/batches/{batchCode}")
    Observable<BaseResponseModel> deleteOnlineBatch(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * Returns AllFacultiesModel. query is optional, and paging is always sent.
     */
    @GET("v1/store/courses/{courseId}/faculties")
    Observable<AllFacultiesModel> getCourseFaculties(@Header(AUTH) String auth, @Path("courseId") int courseId, @Query("query") String query, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Returns FacultyAddedResponseModel, which carries only a message.
     */
    @POST("v1/store/courses/{courseId}/faculties")
    Observable<FacultyAddedResponseModel> addCourseFaculties(@Header(AUTH) String auth, @Path("courseId") int courseId, @Body JsonObject body);

    /**
     * A PUT on the same path, with the faculty change in the body.
     */
    @PUT("v1/store/courses/{courseId}/faculties")
    Observable<BaseResponseModel> updateCourseFaculties(@Header(AUTH) String auth, @Path("courseId") int courseId, @Body JsonObject body);

    // API: live classes, student dashboard, fee payment, CMS tests
    @POST("v1/live/agora/sessions/{liveSessionId}/join")
    Observable<CreateLiveSessionResponseModel> joinAgoraSession(@Header(AUTH) String auth, @Path("liveSessionId") int liveSessionId, @Query("hash") String hash);

    /**
     * The session id sits in the path, and there is no body.
     */
    @POST("v1/live/sessions/{liveSessionId}/end")
    Observable<BaseResponseModel> endLiveSession(@Header(AUTH) String auth, @Path("liveSessionId") int liveSessionId);

    /**
     * sessionId is a String here, although updateOpenViduSession takes an int. isHostId is a
     * boolean sent as true or false, and isAgora is a String dropped when null.
     */
    @POST("v1/live/openvidu/sessions/{sessionId}/join")
    Observable<CreateData> joinOpenViduSession(@Header(AUTH) String auth, @Path("sessionId") String sessionId, @Query("isHostId") boolean isHostId, @Query("isAgora") String isAgora);

    /**
     * A bare JSON array of LiveCard entries. Both int queries are always sent.
     */
    @GET("v1/live/classes")
    Observable<ArrayList<BatchList.LiveCard>> getLiveClasses(@Header(AUTH) String auth, @Query("entityId") int entityId, @Query("entityType") int entityType);

    /**
     * A null studentId omits the query, so the request carries only the token.
     */
    @GET("v1/student/dashboard")
    Observable<StudentDashboardModel> getStudentDashboard(@Header(AUTH) String auth, @Query("studentId") Integer studentId);

    /**
     * The instalment selection is in the body.
     */
    @POST("v1/fees/pay")
    Observable<BaseResponseModel> payFeeInstalments(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Reads one test by its int id.
     */
    @GET("v1/cms/tests/{testId}")
    Observable<CmsTestModel> getCmsTest(@Header(AUTH) String auth, @Path("testId") int testId);

    /**
     * The attempt answers go in the body under the same test id.
     */
    @POST("v1/cms/tests/{testId}/attempts")
    Observable<BaseResponseModel> submitCmsTest(@Header(AUTH) String auth, @Path("testId") int testId, @Body JsonObject body);

    // API: contacts as students, faculties and caretakers; homework submissions
    @POST("v1/batches/{batchCode}/students/contacts")
    Observable<StudentListModel> addBatchStudentContacts(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Takes an int batchId and uses the plural faculties path, unlike addBatchFaculty, which takes
     * a batchCode.
     */
    @POST("v1/batches/{batchId}/faculties")
    Observable<BaseResponseModel> addBatchFaculties(@Header(AUTH) String auth, @Path("batchId") int batchId, @Body JsonObject body);

    /**
     * Body-only POST on the enquiry caretaker path.
     */
    @POST("v1/enquiries/caretakers")
    Observable<BaseResponseModel> addEnquiryCaretakers(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same pattern as addEnquiryCaretakers, under the fees path.
     */
    @POST("v1/fees/caretakers")
    Observable<BaseResponseModel> addPaymentCaretakers(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * status and query are optional Strings, while limit and offset are always sent.
     */
    @GET("v1/homeworks/{homeworkId}/submissions")
    Observable<HomeworkStudentsStatusModel> getHomeworkStudentsStatus(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query, @Query("status") String status);

    /**
     * The homework id in the path is the only input.
     */
    @DELETE("v1/homeworks/{homeworkId}")
    Observable<BaseResponseModel> deleteHomework(@Header(AUTH) String auth, @Path("homeworkId") int homeworkId);

    // API: online test chapters and topics
    @GET("v1/tests/chapters")
    Observable<NameIdListResponse> getTestChapters(@Header(AUTH) String auth, @Query("subjectId") int subjectId, @Query("batchId") int batchId);

    /**
     * Returns TopicsResponse, while getTestChapters returns NameIdListResponse. Both ints are
     * always sent.
     */
    @GET("v1/tests/topics")
    Observable<TopicsResponse> getTestTopics(@Header(AUTH) String auth, @Query("chapterId") int chapterId, @Query("batchId") int batchId);

    // API: queries, registered users, students and parents, caretakers, enquiries, fee schemes, fee students and batches
    @POST("v1/queries")
    Observable<BaseResponseModel> executeQuery(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * A paged search, with query dropped when null.
     */
    @GET("v1/users/registered")
    Observable<RegisteredUsersModel> getRegisteredUsers(@Header(AUTH) String auth, @Query("query") String query, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * The student is not named in the path, so the body identifies it.
     */
    @PUT("v1/students/details")
    Observable<BaseResponseModel> updateStudentDetails(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Both ids are in the path, and there is no body.
     */
    @DELETE("v1/students/{studentId}/parents/{parentId}")
    Observable<BaseResponseModel> removeParent(@Header(AUTH) String auth, @Path("studentId") int studentId, @Path("parentId") int parentId);

    /**
     * module is an optional String, and the response type is shared with getCaretakers.
     */
    @GET("v1/caretakers/tutors")
    Observable<GetTutorsModel> getCaretakerTutors(@Header(AUTH) String auth, @Query("module") String module);

    /**
     * Retrofit appends query parameters without merging, so a map that also holds a tutorId key
     * sends tutorId twice when the separate tutorId argument is non-null.
     */
    @GET("v1/enquiries")
    Observable<EnquiryListModel> getEnquiries(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params, @Query("tutorId") Integer tutorId);

    /**
     * type and tutorId are both optional and are omitted when null.
     */
    @GET("v1/enquiries/filters")
    Observable<EnquiryFilterOptionsModel> getEnquiryFilterOptions(@Header(AUTH) String auth, @Query("type") String type, @Query("tutorId") Integer tutorId);

    /**
     * The body carries the enquiry, and tutorId is appended only when non-null.
     */
    @POST("v1/enquiries")
    Observable<BaseResponseModel> createEnquiry(@Header(AUTH) String auth, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Same tutorId handling as createEnquiry, with the enquiry id in the path.
     */
    @PUT("v1/enquiries/{enquiryId}")
    Observable<BaseResponseModel> updateEnquiry(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Only the token is sent.
     */
    @GET("v1/enquiries/leads")
    Observable<NameIdListResponse> getEnquiryLeads(@Header(AUTH) String auth);

    /**
     * The enquiries and the assignee are both listed in the body.
     */
    @PUT("v1/enquiries/assign")
    Observable<BaseResponseModel> assignEnquiries(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Pages by an int page number rather than by limit and offset.
     */
    @GET("v1/enquiries/{enquiryId}/history")
    Observable<EnquiryHistoryModel> getEnquiryHistory(@Header(AUTH) String auth, @Path("enquiryId") int enquiryId, @Query("page") int page, @Query("tutorId") Integer tutorId);

    /**
     * Only the token is sent.
     */
    @GET("v1/fees/ezcredit/schemes")
    Observable<EzCreditSchemesResponse> getEzCreditSchemes(@Header(AUTH) String auth);

    /**
     * All filters come through the map, so a null entry throws IllegalArgumentException.
     */
    @GET("v1/fees/students")
    Observable<StudentListModel> getFeeStudents(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params);

    /**
     * A null tutorId sends the request with no query.
     */
    @GET("v1/fees/batches")
    Observable<TotalBatchesModel> getFeeBatches(@Header(AUTH) String auth, @Query("tutorId") Integer tutorId);

    // API: fee structures and settings, SMS and live credits
    @GET("v1/fees/structures")
    Observable<FeeStructuresResponse> getFeeStructures(@Header(AUTH) String auth, @Query("tutorId") Integer tutorId);

    /**
     * The settings id is in the path, and tutorId is appended only when non-null.
     */
    @PUT("v1/fee-settings/{feeSettingsId}")
    Observable<BaseResponseModel> updateFeeSettings(@Header(AUTH) String auth, @Path("feeSettingsId") int feeSettingsId, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Only the token is sent.
     */
    @GET("v1/sms/credits")
    Observable<SmsDetailsModel> getSmsDetails(@Header(AUTH) String auth);

    /**
     * The live counterpart of getSmsDetails.
     */
    @GET("v1/live/credits")
    Observable<LiveStreamResponseModel> getLiveStreamCredits(@Header(AUTH) String auth);

    /**
     * The recharge details are in the body.
     */
    @POST("v1/sms/recharge")
    Observable<BaseResponseModel> rechargeSms(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Same body-only pattern as rechargeSms.
     */
    @POST("v1/live/recharge")
    Observable<BaseResponseModel> rechargeLiveStream(@Header(AUTH) String auth, @Body JsonObject body);

    // API: test marks, student details, app sign-ups
    @PUT("v1/tests/{batchTestId}/marks")
    Observable<BaseResponseModel> updateTestMarks(@Header(AUTH) String auth, @Path("batchTestId") int batchTestId, @Body JsonObject body);

    /**
     * batchCode is optional, while the student id is always in the path.
     */
    @GET("v1/students/{studentId}/details")
    Observable<StudentDetailsModel> getBatchStudentDetails(@Header(AUTH) String auth, @Path("studentId") int studentId, @Query("batchCode") String batchCode);

    /**
     * limit and offset are always sent, and query is optional.
     */
    @GET("v1/signups")
    Observable<SignUpsModel> getSignUps(@Header(AUTH) String auth, @Query("limit") int limit, @Query("offset") int offset, @Query("query") String query);

    /**
     * Takes an int batchId, with the chosen sign-ups in the body.
     */
    @POST("v1/batches/{batchId}/signups")
    Observable<BaseResponseModel> addSignUpsToBatch(@Header(AUTH) String auth, @Path("batchId") int batchId, @Body JsonObject body);

    // API: batch settings and faculty, lead persons, fee lists and summaries, posters, notifications
    @GET("v1/batches/{batchCode}/settings")
    Observable<BatchSettingsModel> getBatchSettings(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * Writes permissions that getBatchCoownerSettings reads from a separate path.
     */
    @PUT("v1/batches/{batchCode}/coowner-permissions")
    Observable<BaseResponseModel> updateCoownerPermission(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * Uses the same path as getBatchDetails and updateBatch, but with DELETE.
     */
    @DELETE("v1/batches/{batchCode}")
    Observable<BaseResponseModel> deleteBatch(@Header(AUTH) String auth, @Path("batchCode") String batchCode);

    /**
     * Both ids are primitive path values, and there is no body.
     */
    @DELETE("v1/batches/{batchId}/faculties/{tutorId}")
    Observable<BaseResponseModel> removeBatchFaculty(@Header(AUTH) String auth, @Path("batchId") int batchId, @Path("tutorId") int tutorId);

    /**
     * The singular faculty path takes a batch code, unlike addBatchFaculties.
     */
    @POST("v1/batches/{batchCode}/faculty")
    Observable<BaseResponseModel> addBatchFaculty(@Header(AUTH) String auth, @Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * The lead person details travel in the body.
     */
    @POST("v1/enquiries/lead-persons")
    Observable<BaseResponseModel> addLeadPerson(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * type is a path value, so Retrofit percent-encodes a slash in it instead of creating a new
     * segment. All filters come through the map.
     */
    @GET("v1/fees/transactions/{type}")
    Observable<FeeTransactionsModel> getFeeTransactions(@Header(AUTH) String auth, @Path("type") String type, @QueryMap HashMap<String, String> params);

    /**
     * A map-only filter. A null key or value throws.
     */
    @GET("v1/fees/summary/paid")
    Observable<PaidSummaryModel> getPaidSummary(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params);

    /**
     * Same QueryMap shape as getPaidSummary.
     */
    @GET("v1/fees/summary/unpaid")
    Observable<UnpaidSummaryModel> getUnpaidSummary(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params);

    /**
     * Same QueryMap shape as the paid and unpaid summaries.
     */
    @GET("v1/fees/summary/upcoming")
    Observable<UpcomingSummaryModel> getUpcomingSummary(@Header(AUTH) String auth, @QueryMap HashMap<String, String> params);

    /**
     * Only the token is sent.
     */
    @GET("v1/marketing/posters")
    Observable<PostersResponse> getPosters(@Header(AUTH) String auth);

    /**
     * A POST that returns data, with the message and recipients in the body.
     */
    @POST("v1/sms/count")
    Observable<SmsCountDetailModel> getSmsCount(@Header(AUTH) String auth, @Body JsonObject body);

    /**
     * Only the token is sent.
     */
    @GET("v1/notifications/landing-screens")
    Observable<LandingScreenResponseModel> getNotificationLandingScreens(@Header(AUTH) String auth);

    /**
     * Only the token is sent, and the response is NotificationRecipientsModel.
     */
    @GET("v1/notifications/recipients")
    Observable<NotificationRecipientsModel> getNotificationRecipients(@Header(AUTH) String auth);

    /**
     * Uses the same path as editNotification, but with DELETE.
     */
    @DELETE("v1/notifications/{notificationId}")
    Observable<BaseResponseModel> deleteNotification(@Header(AUTH) String auth, @Path("notificationId") int notificationId);

    /**
     * type drops out when null, while limit and offset are always sent.
     */
    @GET("v1/notifications")
    Observable<NotificationResponseModel> getNotifications(@Header(AUTH) String auth, @Query("type") String type, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * A PUT with no body, where the id in the path is the only input.
     */
    @PUT("v1/notifications/{notificationId}/read")
    Observable<BaseResponseModel> markNotificationRead(@Header(AUTH) String auth, @Path("notificationId") int notificationId);

    /**
     * Marks all notifications read, with no id and no body.
     */
    @PUT("v1/notifications/read")
    Observable<BaseResponseModel> markAllNotificationsRead(@Header(AUTH) String auth);

    // API: fee records, offline payments, caretakers
    @GET("v1/fees/records/{feeRecordId}")
    Observable<FeeRecordResponse> getFeeRecord(@Header(AUTH) String auth, @Path("feeRecordId") int feeRecordId, @Query("tutorId") Integer tutorId);

    /**
     * tutorId is appended only when non-null.
     */
    @POST("v1/fees/records")
    Observable<BaseResponseModel> createFeeRecord(@Header(AUTH) String auth, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Same path as getFeeRecord, with the changes in the body.
     */
    @PUT("v1/fees/records/{feeRecordId}")
    Observable<BaseResponseModel> updateFeeRecord(@Header(AUTH) String auth, @Path("feeRecordId") int feeRecordId, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * The offline payment details are in the body.
     */
    @POST("v1/fees/payments/offline")
    Observable<BaseResponseModel> recordFeePayment(@Header(AUTH) String auth, @Body JsonObject body, @Query("tutorId") Integer tutorId);

    /**
     * Returns GetTutorsModel, the same type as getCaretakerTutors, with module omitted when null.
     */
    @GET("v1/caretakers")
    Observable<GetTutorsModel> getCaretakers(@Header(AUTH) String auth, @Query("module") String module);

    /**
     * The tutor id is in the path, and module is appended only when non-null.
     */
    @DELETE("v1/caretakers/{tutorId}")
    Observable<BaseResponseModel> removeCaretaker(@Header(AUTH) String auth, @Path("tutorId") int tutorId, @Query("module") String module);
}
