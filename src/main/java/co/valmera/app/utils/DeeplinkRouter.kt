/*
 * Turns a DeeplinkModel, which is a screen name plus up to four string parameters, into navigation
 * or an in-place action. handleDeeplink is the entry point: it drops blank screens, blocks
 * live-session links while the application's isOrgSet flag is on, posts a DeeplinkEvent and logs
 * the paramUxcam tag. It then either performs action-only screens itself (video, sharing,
 * downloads, help chat, queries) or asks buildIntent for an Intent and starts it. buildIntent maps
 * each screen name to an Activity Intent and falls back to LoginLandingActivity whenever the name
 * is unknown or required parameters are missing. URL parameters may carry a {hash} placeholder
 * filled from deeplinkHash, which must be set through setDeeplinkHash beforehand, while the user
 * role and premium type and status are read from shared preferences and decide which screen or
 * support channel opens.
 */
package co.valmera.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import co.valmera.app.ValmeraApplication
import co.valmera.app.cloudmessaging.handle.DeeplinkEvent
import co.valmera.app.data.analytics.AnalyticsManager
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.counselling.CounsellingActivity
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.common.freeLiveWebview.FreeLiveWebViewActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.fullscreen.FullScreenActivity
import co.valmera.app.ui.common.game.GameZopWebViewActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.pickcontact.PickContactActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.dialog.DeeplinkImageDialog
import co.valmera.app.ui.common.utils.isDigitsOnly
import co.valmera.app.ui.common.utils.isNotEmptyString
import co.valmera.app.ui.common.utils.isYoutubeType
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.grow.PostersActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.referearn.ReferEarnActivity
import co.valmera.app.ui.tutor.signups.SignUpsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.se.R
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.google.gson.Gson
import io.intercom.android.sdk.Intercom
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar

/**
 * A single process-wide object whose only mutable state is deeplinkHash and uxCamSingleton, shared
 * by every caller.
 */
object DeeplinkRouter {

    /** The names Java callers reach this object by. */
    @JvmField
    val instance = this

    /**
     * Another static alias for this same object, so Java code calling through
     * DeeplinkRouter.Companion reaches the same methods as through instance.
     */
    @JvmField
    val Companion = this

    /**
     * Fetched from the application's localRepository when this object is first touched, so the
     * application context must already exist; within this file it is used only to log paramUxcam
     * tags in handleDeeplink.
     */
    private var uxCamSingleton = (ValmeraApplication.context.applicationContext as ValmeraApplication).localRepository
    /**
     * Shared by every link routed after it is set; while it is empty, {hash} placeholders in URLs
     * are left untouched.
     */
    private var deeplinkHash: String = ""

    /**
     * Must be called before a URL with a {hash} placeholder is routed, otherwise the placeholder
     * reaches the target screen verbatim.
     */
    fun setDeeplinkHash(hash: String) {
        deeplinkHash = hash
    }

    /**
     * Most branches only build an Intent; a few also log analytics, and the app-link branch may
     * start a modal as a side effect. The returned Intent is not started here. Every branch
     * returns an Intent, and anything unmatched falls through to LoginLandingActivity at the end.
     */
    fun buildIntent(context: Context, deeplinkModel: DeeplinkModel, userTypeTemp: Int? = null): Intent? {
        // handleDeeplink intercepts UTIL_WHATSAPP and SCREEN_BATCH_DETAILS before calling here, so
        // their branches below run only when buildIntent is called directly, as
        // restoreDeeplinkData does.
        when (deeplinkModel.screen) {
            "EXO_PLAYER_VIDEOS" -> return OnlineExoPlayerActivity.getStartIntent(
                context,
                ContentBaseModel().apply { url = deeplinkModel.paramOne },
                2,
                isShowHeader = deeplinkModel.paramTwo.equals("1", ignoreCase = true)
            )

            "SCREEN_MATERIAL" -> return Intent(context, FreeResourcesActivity::class.java)
            "SCREEN_HOME" -> {
                // Opens the landing screen with the tab name SCREEN_HOME placed in PARAM_TAB_NAME
                // for it to read.
                return Intent(context, LoginLandingActivity::class.java).putExtra(
                    "PARAM_TAB_NAME",
                    "SCREEN_HOME"
                )
            }

            "SCREEN_APP_DOWNLOADS" -> return Intent(context, SignUpsActivity::class.java)
            "SCREEN_CREDIT" -> return Intent(context, CreditManagementActivity::class.java)
            "SCREEN_RECHARGE" -> return Intent(context, SmsRechargeActivity::class.java)
            "UTIL_WEBVIEW" -> {
                // A missing URL falls back to the landing screen rather than opening an empty web
                // view.
                if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    return Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                } else {
                    // Example: with deeplinkHash "abc", paramOne "page?t={hash}" becomes
                    // "page?t=abc". The result is written back into the model, so anyone holding
                    // this DeeplinkModel afterwards sees the substituted URL. The !! holds because
                    // the empty check above has already passed.
                    if (deeplinkModel.paramOne?.indexOf("{hash}")!! > -1 && deeplinkHash.isNotEmpty()) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", deeplinkHash)
                    }
                    // PARAM_ENABLE_SECURE becomes true or false only for exactly "true" or
                    // "false", because toBooleanStrictOrNull is case-sensitive; any other
                    // paramTwo, including null, stores a null extra.
                    return Intent(context, CommonWebViewActivity::class.java).putExtra(
                        "PARAM_URL",
                        deeplinkModel.paramOne
                    ).putExtra("PARAM_ENABLE_SECURE", deeplinkModel.paramTwo?.toBooleanStrictOrNull())
                }
            }
            "PEER_CHALLENGE" -> {
                // Same placeholder handling as UTIL_WEBVIEW, with paramTwo used as the page title.
                if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    return Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                } else {
                    if (deeplinkModel.paramOne?.indexOf("{hash}")!! > -1 && deeplinkHash.isNotEmpty()) {
                        deeplinkModel.paramOne =
                            deeplinkModel.paramOne?.replace("{hash}", deeplinkHash)
                    }
                    return Intent(context, PeerChallengeWebViewActivity::class.java)
                        .putExtra("PARAM_TITLE", deeplinkModel.paramTwo)
                        .putExtra("PARAM_URL", deeplinkModel.paramOne)
                }
            }
            "UTIL_LOGIN_REGISTRATION" -> {
                // The whole model is passed as an extra, so the login sheet receives every
                // parameter of the link.
                return Intent(context, LoginBottomSheetActivity::class.java).putExtra(
                    "DEEPLINK_MODEL",
                    deeplinkModel
                )
            }
            "SCREEN_LINK_STUDENT" -> return Intent(context, SearchStudentActivity::class.java)

            "UTIL_TEST" -> {
                // A missing test link becomes an empty string instead of a null extra.
                val cmsTestLink = deeplinkModel.paramOne ?: ""
                return Intent(
                    context,
                    CMSWebviewActivity::class.java
                ).putExtra("PARAM_CMS_URL", cmsTestLink)
            }

            "UTIL_APP_LAUNCH" -> return Intent(context, KSplashActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            "SCREEN_DYNAMIC" -> {
                // All three parameters and paramSource are forwarded unchanged, nulls included,
                // leaving their interpretation to DynamicScreenActivity.
                return Intent(context, DynamicScreenActivity::class.java).apply {
                    putExtra("EXTRA_PARAM_ONE", deeplinkModel.paramOne)
                    putExtra("EXTRA_PARAM_TWO", deeplinkModel.paramTwo)
                    putExtra("EXTRA_PARAM_THREE", deeplinkModel.paramThree)
                    putExtra("EXTRA_PARAM_SOURCE", deeplinkModel.paramSource)
                }
            }

            "MAKE_ANNOUNCEMENT" -> {
                // The analytics event is logged as soon as the intent is built, before anything is
                // started.
                AnalyticsManager.logEvent(
                    context,
                    AnalyticsManager.EVENT_CREATE_MESSAGE_DEEPLNK_OPEN,
                    null
                )
                // paramOne is always sent as the message type; PARAM_TWO is added only when
                // paramTwo has text.
                return if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                    Intent(
                        context,
                        CreateMessageActivity::class.java
                    ).putExtra("param_message_type", deeplinkModel.paramOne)
                        .putExtra("PARAM_TWO", deeplinkModel.paramTwo)
                } else {
                    Intent(
                        context,
                        CreateMessageActivity::class.java
                    ).putExtra("param_message_type", deeplinkModel.paramOne)
                }
            }
            "UTIL_STORE" -> {
                // paramOne is taken as a package name and placed in a store details URI; a null
                // paramOne gives an empty id.
                val appPackageName =
                    deeplinkModel.paramOne ?: ""
                val uri =
                    Uri.parse("market://details?id=$appPackageName")
                return Intent(Intent.ACTION_VIEW, uri)
            }
            // Course Detail
            "COURSE_DETAILS" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo)


            "UTIL_PHONE" -> {
                // ACTION_DIAL opens the dialer with the number prefilled and needs no call
                // permission. If dialIntent returns null or no installed app resolves the intent,
                // the landing screen opens instead.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    val intent = dialIntent(deeplinkModel.paramOne!!)
                    if (intent != null && intent.resolveActivity(context.packageManager) != null) {
                        intent
                    } else {
                        Intent(
                            context,
                            LoginLandingActivity::class.java
                        )
                    }
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "COUPON_OVERVIEW" -> {
                // The coupon code comes from paramTwo; paramOne is not read in this branch.
                return if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                    Intent(
                        context,
                        CouponDetails::class.java
                    ).putExtra("PARAM_COUPON_CODE", deeplinkModel.paramTwo)
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "COUPON_CREATE" -> {
                return Intent(context, CouponCreateDiscountType::class.java)
            }
            "COUPON_LIST" -> {
                return Intent(context, CouponListing::class.java)
            }

            "UTIL_APP_LINK", "UTIL_BROWSER" -> {
                // The placeholder is replaced as in the web view branches, and the link then opens
                // as a plain ACTION_VIEW.
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    if (deeplinkModel.paramOne!!.indexOf("{hash}") > -1 && deeplinkHash.isNotEmpty()) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne!!.replace("{hash}", deeplinkHash)
                    }
                    val mIntent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(deeplinkModel.paramOne)
                        // When paramTwo names an installed package, setPackage limits the view to
                        // that app; when paramTwo is empty or the package is not installed, the
                        // system picks a handler.
                        if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                            val isApkInstalled =
                                CommonUtils.isPackageInstalled(deeplinkModel.paramTwo, context.packageManager)
                            if (isApkInstalled) {
                                setPackage(deeplinkModel.paramTwo)
                            }
                        }
                    }
                    // This runs before mIntent is returned, so the on-hold sheet is launched ahead
                    // of the link's own target, and it receives the model with the hash already
                    // substituted.
                    showOnHoldModal(context, deeplinkModel)
                    return mIntent
                }
                // An empty link falls back to the landing screen.
                return Intent(context, LoginLandingActivity::class.java)
            }

            "UTIL_CONTACTS" -> return Intent(
                context,
                PickContactActivity::class.java
            )

            "UTIL_FULL_SCREEN" -> return Intent(
                context,
                FullScreenActivity::class.java
            ).putExtra("PARAM_DEEP_LINK", Gson().toJson(deeplinkModel))

            "UTIL_WHATSAPP" -> {
                // Missing text or number become empty strings, so the URL is always built.
                val text = deeplinkModel.paramOne ?: ""
                val mobileNumber = deeplinkModel.paramTwo ?: ""
                // Only the text is URL-encoded: text "hi there" becomes "hi+there" in the query,
                // while the phone number is inserted as given.
                val url = "https://api.whatsapp.com/send?phone=$mobileNumber&text=${
                    URLEncoder.encode(text, "UTF-8")
                }"
                return Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }
            }
            "UTIL_GAME_WEBVIEW" -> {
                // Without a game URL the landing screen opens instead.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    Intent(
                        context,
                        GameZopWebViewActivity::class.java
                    ).putExtra(
                        "EXT_GAME_URL", deeplinkModel.paramOne
                    )
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "UTIL_WEBVIEW_V2" -> {
                // FreeLiveWebViewActivity is told whether the current user is a tutor, using the
                // stored role.
                val url = deeplinkModel.paramOne

                return if (!url.isNullOrEmpty()) {
                    FreeLiveWebViewActivity.createIntent(
                        context, deeplinkModel.paramOne!!,
                        getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value
                    )
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }

            }
            "USER_PROFILE" -> {
                // The user id is required; paramTwo, when present, names the profile tab to open.
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    return Intent(
                        context,
                        UserProfileActivity::class.java
                    ).apply {
                        this.putExtra("EXTRA_USER_ID", deeplinkModel.paramOne)
                        if (!deeplinkModel.paramTwo.isNullOrEmpty()) {
                            this.putExtra("EXTRA_TAB_NAME", deeplinkModel.paramTwo)
                        }
                    }
                } else {
                    return Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "UTIL_BOTTOMSHEET" -> {
                // The bottom sheet needs paramOne; when it is set, the whole model is handed over
                // just as for UTIL_LOGIN_REGISTRATION.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    Intent(
                        context,
                        BottomSheetBaseActivity::class.java
                    ).putExtra("DEEPLINK_MODEL", deeplinkModel)
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "SCREEN_BATCHES" -> {
                // Like SCREEN_HOME, SCREEN_REPORTS and SCREEN_CHATS, this only passes a tab name
                // to the landing screen.
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES")
            }

            "SCREEN_BATCHES_ARCHIVE" -> {
                // paramOne is parsed as an integer, and if parsing throws or paramOne is empty the
                // value 1 is used. For example, "3" opens with 3, while "abc" and "" both open
                // with 1.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    try {
                        deeplinkModel.paramOne?.let { AllBatchesActivity.getIntent(context, it.toInt()) }
                    } catch (ex: Exception) {
                        AllBatchesActivity.getIntent(context, 1)
                    }
                } else {
                    AllBatchesActivity.getIntent(context, 1)
                }
            }

            "SCREEN_OFFLINE_DOWNLOAD" -> return Intent(
                context,
                OfflineDownloadActivity::class.java
            )

            "SCREEN_PAYMENTS" -> return Intent(
                context,
                PaymentsActivity::class.java
            ).putExtra(
                "EXTRA_TAB_NAME",
                deeplinkModel.paramOne
            )

            "SCREEN_STUDENT_GROUPS" -> {
                // Logged before the intent is returned, just like the announcement branch.
                AnalyticsManager.logEvent(
                    context,
                    AnalyticsManager.EVENT_STUDENT_GROUP_DEEPLINK_OPEN,
                    null
                )
                return Intent(context, StudentGroupsActivity::class.java)
            }

            "SCREEN_CHAMPIONS" -> return Intent(
                context,
                CounsellingActivity::class.java
            )

            "SCREEN_MARKETING_COLLATERAL" -> return Intent(
                context,
                PostersActivity::class.java
            )

            "SCREEN_ENQUIRY" -> {
                // The enquiry id is optional; without it the enquiry list opens with no extra.
                val intent = Intent(context, EnquiriesActivity::class.java)
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    intent.putExtra("PARAM_ENQUIRY_ID", deeplinkModel.paramOne)
                }
                return intent
            }
            "CREATE_ENQUIRY" -> return Intent(
                context,
                AddEnquiryActivity::class.java
            )
            "SCREEN_STORE" -> {
                // The tab id defaults to an empty string, so the extra is always present.
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra("PARAM_TAB_NAME", "SCREEN_STORE")
                    .putExtra("PARAM_TAB_ID", deeplinkModel.paramOne ?: "")
            }

            "SCREEN_REPORTS" -> {
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra("PARAM_TAB_NAME", "SCREEN_REPORTS")
            }

            "SCREEN_CHATS" -> {
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra("PARAM_TAB_NAME", "SCREEN_CHATS")
            }

            // courses
            "COURSE_CONTENT" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo).putExtra(
                    "PARAM_TAB",
                    context.getString(R.string.view_pager_batch_details_content)
                )

            "COURSE_LIVE_CLASSES" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo).putExtra(
                    "PARAM_TAB",
                    context.getString(R.string.view_pager_batch_details_live)
                )

            "COURSE_UPDATES" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo).putExtra(
                    "PARAM_TAB",
                    context.getString(R.string.view_pager_batch_details_updates)
                )

            "COURSE_STUDENTS" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo).putExtra(
                    "PARAM_TAB",
                    context.getString(R.string.view_pager_batch_details_students)
                )

            "COURSE_ANNOUNCEMENTS" -> return Intent(
                context,
                OnlineBatchDetailActivity::class.java
            ).putExtra("PARAM_COURSE_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_NAME", deeplinkModel.paramTwo).putExtra(
                    "PARAM_TAB",
                    context.getString(R.string.view_pager_batch_details_announcements)
                )

            "JW_PLAYER_VIDEOS_POTRAIT" -> return Intent(
                context,
                JWPlayerActivity::class.java
            ).putExtra("PARAM_URL", deeplinkModel.paramOne)
                .putExtra("PARAM_KEY", deeplinkModel.paramTwo)
                .putExtra("PARAM_CONTINUE_LEARNING_DETAIL", deeplinkModel.paramThree)
                .putExtra("PARAM_FROM_COURSE", false)
                .putExtra("PARAM_VIDEO_ORIENTATION", "1")

            "JW_PLAYER_VIDEOS" -> return Intent(
                context,
                JWPlayerActivity::class.java
            ).putExtra("PARAM_URL", deeplinkModel.paramOne)
                .putExtra("PARAM_KEY", deeplinkModel.paramTwo)
                .putExtra("PARAM_CONTINUE_LEARNING_DETAIL", deeplinkModel.paramThree)
                .putExtra("PARAM_FROM_COURSE", false)
                .putExtra("PARAM_VIDEO_ORIENTATION", 1)
            // Chats
            "SCREEN_CREATE_GROUP_CHAT" -> {
                // Only the analytics event differs by role: non-tutors log the private-group event
                // and tutors the group event, and both open the recipient picker in
                // start_group_chat mode.
                if (getCurrentUserType(context) != AppConstants.UserRole.TUTOR.value) {
                    AnalyticsManager.logEvent(
                        context,
                        AnalyticsManager.EVENT_CREATE_PROVATE_GROUP_DEEPLNK_OPEN,
                        null
                    )
                } else {
                    AnalyticsManager.logEvent(
                        context,
                        AnalyticsManager.EVENT_CREATE_GROUP_DEEPLNK_OPEN,
                        null
                    )
                }
                return Intent(context, SelectRecipientActivity::class.java).putExtra(
                    "extra_type",
                    "start_group_chat"
                )
            }

            "SCREEN_START_CONVERSATION" -> {
                // The three recipient-picker branches differ only in the extra_type value and the
                // event they log.
                AnalyticsManager.logEvent(
                    context,
                    AnalyticsManager.EVENT_CHAT_START_CONVERSATION_DEEPLNK_OPEN,
                    null
                )
                return Intent(context, SelectRecipientActivity::class.java).putExtra(
                    "extra_type",
                    "start_a_conversation"
                )
            }

            "SCREEN_START_BROADCAST" -> {
                AnalyticsManager.logEvent(
                    context,
                    AnalyticsManager.EVENT_BROADCAST_START_BROADCAST_DEEPLNK_OPEN,
                    null
                )
                return Intent(context, SelectRecipientActivity::class.java).putExtra(
                    "extra_type",
                    "broadcast"
                )
            }

            "CHAT_BROADCAST" -> {
                // Builds the broadcast composer's preselected recipients from the comma-separated
                // ids in paramOne.
                val intent = Intent(context, CreateBroadcastActivity::class.java)
                val userList = ArrayList<Int>()
                // A null paramOne yields null here, which the isNullOrEmpty check below treats
                // like an empty list.
                val participants = deeplinkModel.paramOne?.split(",")
                val mutedParticipany = ArrayList<ChatUser>()
                var count = 0
                if (!participants.isNullOrEmpty()) {
                    for (item in participants) {
                        // Example: paramOne "12,,7" gives the entries "12", "" and "7". The empty
                        // entry is skipped, so if both others pass isDigitsOnly, userList is [12,
                        // 7], count is 2, and two ChatUser objects carry itemId "12" and "7".
                        if (item.isNotEmpty() && item.isDigitsOnly()) {
                            userList.add(item.toInt())
                            count++
                            val obj = ChatUser()
                            obj.itemId = item
                            mutedParticipany.add(obj)
                        }
                    }
                }
                // These extras are set even when no id survived, leaving empty lists and a count
                // of 0.
                intent.putExtra("PARAM_SELECTED_LIST", mutedParticipany)
                intent.putExtra("PARAM_USER_IDS", userList)
                intent.putExtra("PARAM_SELECTED_COUNT", count)
                intent.putExtra("PARAM_OPEN_DEEPLINK", "CHAT_BROADCAST")

                // Adds an optional prefilled message from paramTwo.
                if (deeplinkModel.paramTwo.isNotEmptyString()) {
                    intent.putExtra("extra_message", deeplinkModel.paramTwo)
                }
                return intent
            }


            "CHAT_DETAILS" -> {
                // paramOne and paramTwo are converted with toInt when present; a null one becomes
                // a null extra.
                return Intent(
                    context,
                    ChatWindowActivity::class.java
                ).putExtra("PARAM_CONVERSATION_ID", deeplinkModel.paramOne?.toInt())
                    .putExtra("PARAM_USER_ID", deeplinkModel.paramTwo?.toInt())
                    .putExtra("PARAM_DEFAULT_TEXT", deeplinkModel.paramThree)
            }

            "CHAT_DETAILS_CREATE" -> {
                // paramOne must hold exactly four comma-separated fields: user id, name, source
                // and source id. Example: "42,Name,src,9" gives participant 42 named Name, source
                // "src" and source id 9. If paramOne is null, the let is skipped and control
                // reaches the final landing fallback.
                deeplinkModel.paramOne?.let { param ->
                    if (param.isNotEmpty() && param.contains(",")) {
                        val array = param.split(",")
                        // Any other field count, such as "1,2,3" or "1,2,3,4,5", opens the landing
                        // screen, as does a value with no comma.
                        if (array.size == 4) {
                            val participant = DbParticipant().apply {
                                userId = array[0].toInt()
                                name = array[1]
                            }
                            val conversationSource = array[2]
                            val source_id = array[3].toInt()
                            return Intent(
                                context, ChatWindowActivity::class.java
                            ).putExtra("Participant_Parcel", participant)
                                .putExtra("CONVERSATION_SOURCE", conversationSource)
                                .putExtra("CONVERSATION_SOURCE_ID", source_id)
                                .putExtra(
                                    "PARAM_USER_ID",
                                    deeplinkModel.paramTwo?.toInt()
                                )
                                .putExtra(
                                    "PARAM_DEFAULT_TEXT",
                                    deeplinkModel.paramThree
                                )
                        } else {
                            return Intent(
                                context,
                                LoginLandingActivity::class.java
                            )
                        }
                    } else {
                        return Intent(
                            context,
                            LoginLandingActivity::class.java
                        )
                    }
                }
            }

            "SCREEN_PROFILE" -> return Intent(
                context,
                UserProfileActivity::class.java
            )

            "SCREEN_CATEGORY_LISTING" -> {
                // The category id in paramOne is parsed to an Int; the let cannot yield null here
                // because the empty check has passed.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    deeplinkModel.paramOne?.let {
                        CategoryListingActivity.getIntent(context, it.toInt())
                    }
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }

            }

            "SCREEN_BATCH_DETAILS" -> {
                // An absent batch code opens the landing screen here, whereas handleDeeplink does
                // nothing in that case.
                if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    return Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                } else {
                    // Any stored role other than tutor, including the -1 default, gets the student
                    // screen; tutors get BatchDetailsActivity with the same extras.
                    if (getCurrentUserType(context) != AppConstants.UserRole.TUTOR.value) {
                        return Intent(
                            context,
                            StudentBatchDetailsActivity::class.java
                        ).also {
                            it.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                            if (!deeplinkModel.paramTwo.isNullOrEmpty()) it.putExtra(
                                "param_open_tab",
                                deeplinkModel.paramTwo
                            )
                            if (!deeplinkModel.paramThree.isNullOrEmpty()) it.putExtra(
                                "PARAM_THREE",
                                deeplinkModel.paramThree
                            )
                        }
                    } else {
                        return Intent(
                            context,
                            BatchDetailsActivity::class.java
                        ).also {
                            it.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramOne)
                            if (!deeplinkModel.paramTwo.isNullOrEmpty()) it.putExtra(
                                "param_open_tab",
                                deeplinkModel.paramTwo
                            )
                            if (!deeplinkModel.paramThree.isNullOrEmpty()) it.putExtra(
                                "PARAM_THREE",
                                deeplinkModel.paramThree
                            )
                        }
                    }
                }
            }

            "SCREEN_SETTINGS" -> return Intent(
                context,
                SettingsActivity::class.java
            )

            "SCREEN_REFER" -> return Intent(
                context,
                ReferEarnActivity::class.java
            )

            "SCREEN_CONTENT" -> {
                // A document URL is required; the name and description are added only when
                // non-empty.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    Intent(
                        context,
                        PdfViewerActivity::class.java
                    ).also {
                        it.putExtra("PARAM_DOC_URL", deeplinkModel.paramOne)
                        if (!deeplinkModel.paramTwo.isNullOrEmpty()) it.putExtra(
                            "PARAM_DOC_NAME",
                            deeplinkModel.paramTwo
                        )
                        if (!deeplinkModel.paramThree.isNullOrEmpty()) it.putExtra(
                            "PARAM_DOC_DESCRIPTION",
                            deeplinkModel.paramThree
                        )
                    }
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "CONTENT_DETAILS" -> return Intent(
                context,
                ContentActivity::class.java
            ).putExtra("PARAM_FOLDER_ID", deeplinkModel.paramOne?.toInt())
                .putExtra("PARAM_COURSE_ID", deeplinkModel.paramTwo?.toInt())
                .putExtra("PARAM_AMOUNT", -1)

            "SCREEN_DOUBTS" -> return Intent(
                context,
                LoginLandingActivity::class.java
            )

            "ASSIGNMENT_STATUS" -> {
                // All three parameters must be non-empty even though the student screen reads only
                // the first two; otherwise the landing screen opens.
                return if (!deeplinkModel.paramOne.isNullOrEmpty() && !deeplinkModel.paramTwo.isNullOrEmpty() && !deeplinkModel.paramThree.isNullOrEmpty()) {
                    // Role decides the screen: non-tutors get StudentHomeworkDetailActivity, while
                    // tutors get StudentHwActivity, which also receives paramThree as
                    // PARAM_STUDENT_HW_ID.
                    if (getCurrentUserType(context) != AppConstants.UserRole.TUTOR.value) {
                        Intent(
                            context,
                            StudentHomeworkDetailActivity::class.java
                        ).also {
                            it.putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                            it.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                        }
                    } else {
                        Intent(
                            context,
                            StudentHwActivity::class.java
                        ).also {
                            it.putExtra("PARAM_HW_ID", deeplinkModel.paramOne?.toInt())
                            it.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                            it.putExtra("PARAM_STUDENT_HW_ID", deeplinkModel.paramThree?.toInt())
                        }
                    }
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "ASSIGNMENT_DETAILS" ->
                return if (!deeplinkModel.paramOne.isNullOrEmpty() && !deeplinkModel.paramTwo.isNullOrEmpty() && !deeplinkModel.paramThree.isNullOrEmpty()) {
                    // paramOne and paramTwo are parsed to Int as homework and batch ids, while
                    // paramThree is passed on as a batch code string.
                    Intent(
                        context,
                        HomeworkDetailActivity::class.java
                    ).also {
                        it.putExtra("PARAM_HOMEWORK_ID", deeplinkModel.paramOne?.toInt())
                        it.putExtra("PARAM_BATCH_ID", deeplinkModel.paramTwo?.toInt())
                        it.putExtra("PARAM_BATCH_CODE", deeplinkModel.paramThree)
                    }
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }

            "BASIC_EXO_PLAYER_VIDEOS" -> {
                // Plays paramOne, with paramTwo as an optional title and the header hidden.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    val model = ContentBaseModel().also {
                        it.url = deeplinkModel.paramOne
                        deeplinkModel.paramTwo?.let { name ->
                            it.name = name
                        }
                    }
                    val intent = OnlineExoPlayerActivity.getStartIntent(
                        context,
                        model,
                        2,
                        isShowHeader = false
                    )
                    // Sampling extras are added only for a positive whole number. For example,
                    // paramThree "30" adds a duration of 30L and enables sampling, while "0",
                    // "-5", "abc" or null add nothing.
                    deeplinkModel.paramThree?.toLongOrNull()?.takeIf { it > 0L }?.let { samplingSeconds ->
                        intent.putExtra(
                            "PARAM_SAMPLING_DURATION",
                            samplingSeconds
                        )
                        intent.putExtra(
                            "PARAM_SAMPLING_ENABLED",
                            true
                        )
                    }
                    intent
                } else {
                    Intent(
                        context,
                        LoginLandingActivity::class.java
                    )
                }
            }

            "OPEN_VIDU_NEW_SCHEDULED" -> return AgoraLiveClassesActivity.launchActivity(
                context,
                deeplinkModel.paramOne,
                deeplinkModel.paramTwo,
                isTutor = false,
                scheduledTime = deeplinkModel.paramThree,
                0
            )

            "OPEN_VIDU_NEW" -> return AgoraLiveClassesActivity.launchActivity(
                context,
                deeplinkModel.paramOne,
                deeplinkModel.paramTwo,
                isTutor = false,
                scheduledTime = deeplinkModel.paramThree,
                1
            )

            "AGORA_NEW_SCHEDULED" -> return AgoraLiveClassesActivity.launchActivity(
                context,
                deeplinkModel.paramOne,
                deeplinkModel.paramTwo,
                isTutor = true,
                scheduledTime = deeplinkModel.paramThree,
                0
            )

            "AGORA_NEW" -> return AgoraLiveClassesActivity.launchActivity(
                context,
                deeplinkModel.paramOne,
                deeplinkModel.paramTwo,
                isTutor = true,
                scheduledTime = deeplinkModel.paramThree,
                1
            )

            "CREATE_PAYMENT" -> return Intent(
                context,
                FeeRecordActivity::class.java
            )

            "CREATE_NOTIFICATIONS" -> return Intent(
                context,
                CreateNotificationsActivity::class.java
            ).also {
                // Title, detail text and banner URL are forwarded as they are, null included.
                it.putExtra(
                    "PARAM_NOTIFICATION_TITLE_TEXT",
                    deeplinkModel.paramOne
                )
                it.putExtra(
                    "PARAM_NOTIFICATION_DETAIL_TEXT",
                    deeplinkModel.paramTwo
                )
                it.putExtra(
                    "PARAM_NOTIFICATION_BANNER_IMAGE_URL",
                    deeplinkModel.paramThree
                )
            }

            "SCREEN_CATEGORY" -> return Intent(context, CategoryActivity::class.java)

            "AGORA_LIVE" -> return if (deeplinkModel.paramFour.isNotEmptyString()) {
                // When paramFour has text, it is passed in the slot that otherwise receives
                // paramThree. The id in paramOne is parsed to Int, and the tutor flag comes from
                // the stored role.
                GoLiveActivity.createIntent(
                    context,
                    deeplinkModel.paramOne?.toInt(), true,
                    deeplinkModel.paramFour,
                    getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value
                )
            } else {
                GoLiveActivity.createIntent(
                    context,
                    deeplinkModel.paramOne?.toInt(), true,
                    deeplinkModel.paramThree,
                    getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value
                )
            }

            "OPEN_VIDU_LIVE" -> return LiveSessionActivity.newIntent(
                context,
                getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value,
                deeplinkModel.paramOne.toString(),
                isOpenViduIdHostId = true,
                isAgora = deeplinkModel.paramFour
            )

            "SCREEN_STORE_LISTING" -> return Intent(
                context,
                CourseListingActivity::class.java
            ).putExtra("PARAM_QUERY_PARAM", deeplinkModel.paramOne)
                .putExtra("PARAM_TAB_CATEGORY_ID", deeplinkModel.paramTwo)
                .putExtra("PARAM_TAB_CATEGORY_NAME", deeplinkModel.paramThree)

            "COURSE_LIST" -> return Intent(
                context,
                CourseListingActivity::class.java
            ).putExtra("PARAM_TAB_CATEGORY_ID", deeplinkModel.paramOne)
                .putExtra("PARAM_QUERY_PARAM", "")

            "SCREEN_BATCH_RESOURCES" -> return Intent(
                context,
                LoginLandingActivity::class.java
            )

            "UTIL_SURVEY_MONKEY" -> {
                // An absent hash is passed to the landing screen as an empty string.
                val surveyHash =
                    deeplinkModel.paramOne ?: ""
                return Intent(
                    context,
                    LoginLandingActivity::class.java
                ).putExtra("PARAM_SURVEY_HASH", surveyHash)
            }

            "ZOOM_LIVE" -> {
                // Applies the same {hash} substitution as the web view branches, writing the
                // result back into the model.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    if (deeplinkModel.paramOne?.indexOf("{hash}")!! > -1 && deeplinkHash.isNotEmpty()) {
                        deeplinkModel.paramOne = deeplinkModel.paramOne?.replace("{hash}", deeplinkHash)
                    }
                    // The possibly substituted URL goes to the Zoom web view.
                    Intent(context, ZoomWebViewActivity::class.java)
                        .putExtra("PARAM_ZOOM_URL", deeplinkModel.paramOne)
                } else {
                    Intent(context, LoginLandingActivity::class.java)
                }
            }
        }

        // Reached for every screen name not matched above, so unknown or mistyped screens open the
        // landing screen.
        return Intent(context, LoginLandingActivity::class.java)
    }

    /**
     * Runs only when paramThree equals OPEN_ONHOLD_MODAL, ignoring case, and starts the bottom
     * sheet immediately with the model.
     */
    private fun showOnHoldModal(context: Context, model: DeeplinkModel) {
        if (model.paramThree.equals("OPEN_ONHOLD_MODAL", ignoreCase = true)) {
            val intent = Intent(context, BottomSheetBaseActivity::class.java)
            intent.putExtra("DEEPLINK_MODEL", model)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Step order matters: blank screens and blocked live links return before the DeeplinkEvent is
     * posted or the paramUxcam tag is logged, so those links leave no trace. Every other link is
     * announced first and then handled. Screens listed in the when below act directly; anything
     * else goes through buildIntent and is started on the given context.
     */
    fun handleDeeplink(
        context: Context,
        deeplinkModel: DeeplinkModel,
        userTypeTemp: Int? = null
    ) {

        // For a blank or null screen, nothing is posted, logged or opened.
        if (deeplinkModel.screen.isNullOrBlank()) return

        // While isOrgSet is true, a live-session link only shows a toast.
        if (deeplinkModel.screen.equals("OPEN_VIDU_LIVE") && ValmeraApplication.getInstance()
                .isOrgSet
        ) {
            Toast.makeText(context, "Live session in progress", Toast.LENGTH_LONG).show()
            return
        }

        (context.applicationContext as ValmeraApplication).secondaryNotificationHandler
            .send(DeeplinkEvent(deeplinkModel))

        // A tag in paramUxcam is logged as an event name with no properties; a null tag logs
        // nothing.
        deeplinkModel.paramUxcam?.let { tag ->
            uxCamSingleton.logEvent(tag, null)
        }

        // Read once and passed to the help and FAQ helpers; several branches call
        // getCurrentUserType themselves, which reads the same preference.
        val userType = getCurrentUserType(context)
        when (deeplinkModel.screen) {
            "UTIL_VIDEO" -> {
                // paramTwo decides between the YouTube player and the plain video player.
                return if (deeplinkModel.paramOne.isNotEmptyString()) {
                    // Portrait is chosen when paramThree equals the text of TriState.YES.value,
                    // and preloading only when paramTwo is the YOUTUBE_HTML type.
                    if (deeplinkModel.paramTwo.isYoutubeType()) {
                        context.startActivity(
                            buildVideoIntent(
                                context,
                                isVideoPortrait = deeplinkModel.paramThree == AppConstants.TriState.YES.value.toString(),
                                youtubeUrl = deeplinkModel.paramOne,
                                isYoutubeVideo = true,
                                isPreloadRequired = deeplinkModel.paramTwo?.contentEquals(ShareUtils.VideoType.YOUTUBE_HTML.type) == true
                            )
                        )
                    } else {
                        context.startActivity(
                            buildVideoIntent(
                                context,
                                false,
                                youtubeUrl = deeplinkModel.paramOne,
                                isYoutubeVideo = false,
                                isPreloadRequired = false
                            )
                        )
                    }
                } else {
                    // A missing video link opens the landing screen instead of an empty player.
                    context.startActivity(Intent(context, LoginLandingActivity::class.java))
                }
            }

            "UTIL_WHATSAPP" -> {
                // Sharing goes through ShareUtils directly rather than through buildIntent's
                // URL-based branch.
                ShareUtils.getInstance().sendWhatsAppMessage(
                    context,
                    deeplinkModel.paramOne,
                    deeplinkModel.paramTwo
                )
                return
            }

            "UTIL_DOWNLOAD_IMAGE" -> {
                // The save and share branches pass paramOne as the image source and paramTwo
                // alongside, and differ only in their action string; nothing happens when paramOne
                // is null.
                deeplinkModel.paramOne?.let {
                    DownloadUtils.downloadImage(
                        it,
                        context,
                        "ACTION_IMAGE_SAVE",
                        deeplinkModel.paramTwo
                    )
                }
            }

            "UTIL_BASE64_TO_IMAGE" -> {
                // paramOne is decoded from Base64 to a bitmap; if getBitmapFromBase64 returns
                // null, nothing is saved.
                deeplinkModel.paramOne?.let {
                    DownloadUtils.getBitmapFromBase64(it)?.let { bitmap ->
                        DownloadUtils.saveImage(bitmap, context, deeplinkModel.paramTwo)
                    }
                }
            }

            "UTIL_SHARE_IMAGE" -> {
                deeplinkModel.paramOne?.let {
                    DownloadUtils.downloadImage(
                        it,
                        context,
                        "ACTION_IMAGE_SHARE",
                        deeplinkModel.paramTwo
                    )
                }
            }

            "UTIL_SHARE_IMAGE_BASE64" -> {
                deeplinkModel.paramOne?.let {
                    // Uses the same decoding as UTIL_BASE64_TO_IMAGE, but the bitmap is shared and
                    // paramTwo is not used.
                    DownloadUtils.getBitmapFromBase64(it)?.let { bitmap ->
                        DownloadUtils.shareImage(bitmap, context)
                    }
                }
            }

            "CREATE_BATCH" -> {
                // Needs a stored premium type; without one, nothing happens at all. Type "premium"
                // with status 1 opens batch creation. "premium" with any other status, including
                // the -1 default, asks HomeActivity for its premium prompt and does nothing on
                // other screens. Any other type shows the faculty access toast.
                getTutorPremiumType(context)?.let {
                    if (it.contentEquals("premium")) {
                        val premiumStatus = getTutorPremiumStatus(context)
                        if (premiumStatus != 1) {
                            (context as? HomeActivity)?.onPremiumRequired()
                        } else {
                            context.startActivity(
                                Intent(
                                    context,
                                    CreateBatchActivity::class.java
                                )
                            )
                        }
                    } else {
                        Toast.makeText(context, R.string.faculty_access_error, Toast.LENGTH_SHORT).show()
                    }

                }
                return
            }

            "SCREEN_BATCH_DETAILS" -> {

                // Unlike buildIntent, a missing batch code here returns silently without opening
                // any screen.
                if (deeplinkModel.paramOne.isNullOrEmpty()) {
                    return
                } else {
                    // Same role split and extras as buildIntent's SCREEN_BATCH_DETAILS branch.
                    if (getCurrentUserType(context) != AppConstants.UserRole.TUTOR.value) {
                        context.startActivity(
                            Intent(
                                context,
                                StudentBatchDetailsActivity::class.java
                            ).also {
                                it.putExtra(
                                    "PARAM_BATCH_CODE",
                                    deeplinkModel.paramOne
                                )
                                if (!deeplinkModel.paramTwo.isNullOrEmpty()) it.putExtra(
                                    "param_open_tab",
                                    deeplinkModel.paramTwo
                                )
                                if (!deeplinkModel.paramThree.isNullOrEmpty()) it.putExtra(
                                    "PARAM_THREE",
                                    deeplinkModel.paramThree
                                )
                            }
                        )
                        return
                    } else {
                        context.startActivity(
                            Intent(
                                context,
                                BatchDetailsActivity::class.java
                            ).also {
                                it.putExtra(
                                    "PARAM_BATCH_CODE",
                                    deeplinkModel.paramOne
                                )
                                if (!deeplinkModel.paramTwo.isNullOrEmpty()) it.putExtra(
                                    "param_open_tab",
                                    deeplinkModel.paramTwo
                                )
                                if (!deeplinkModel.paramThree.isNullOrEmpty()) it.putExtra(
                                    "PARAM_THREE",
                                    deeplinkModel.paramThree
                                )
                            }
                        )
                        return
                    }
                }
            }

            "AGORA_SCHEDULED" -> {
                // Any parse or launch exception is caught and logged, so a bad link shows nothing.
                try {
                    val currentTime = Calendar.getInstance().timeInMillis
                    // paramOne is a start time in epoch milliseconds. If it lies 60000 ms in the
                    // future, the difference is positive and paramThree is shown as a toast. Once
                    // that time is reached, or if paramOne is null and becomes "0", the session
                    // opens with the id parsed from paramTwo.
                    if ((deeplinkModel.paramOne
                            ?: "0").toLong() - currentTime > 0
                    ) {
                        Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                    } else {
                        context.startActivity(
                            GoLiveActivity.createIntent(
                                context,
                                deeplinkModel.paramTwo?.toInt(), true,
                                null,
                                getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value
                            )
                        )
                    }
                } catch (ex: Exception) {
                    CommonUtils.logException(ex)
                }
            }

            "OPEN_VIDU_SCHEDULED" -> {
                // Same timing rule as AGORA_SCHEDULED, but the session opens through
                // LiveSessionActivity with paramTwo as its id text and paramFour as isAgora.
                try {
                    val currentTime = Calendar.getInstance().timeInMillis
                    if ((deeplinkModel.paramOne
                            ?: "0").toLong() - currentTime > 0
                    ) {
                        Toast.makeText(context, deeplinkModel.paramThree, Toast.LENGTH_SHORT).show()
                    } else {
                        context.startActivity(
                            LiveSessionActivity.newIntent(
                                context,
                                getCurrentUserType(context) == AppConstants.UserRole.TUTOR.value,
                                deeplinkModel.paramTwo.toString(),
                                isOpenViduIdHostId = true,
                                isAgora = deeplinkModel.paramFour
                            )
                        )
                    }
                } catch (ex: Exception) {
                    CommonUtils.logException(ex)
                }
            }

            "CREATE_LEAD" -> {
                // Only the three home screens can act on this; from any other context the branch
                // does nothing.
                if (context is HomeActivity) {
                    context.presenter.createLead(null)
                    return
                }
                if (context is StudentHomeActivity) {
                    context.presenter.submitQuery(null)
                    return
                }
                if (context is ParentHomeActivity) {
                    context.presenter.submitQuery(null)
                    return
                }

            }
            "EXECUTE_QUERY" -> {
                // Requires both paramOne and paramTwo, and the whole model is passed to the home
                // screen's presenter; every other case returns without effect.
                if (!deeplinkModel.paramOne.isNullOrEmpty() && !deeplinkModel.paramTwo.isNullOrEmpty()) {
                    if (context is HomeActivity) {
                        context.presenter.submitQuery(deeplinkModel)
                        return
                    }

                    if (context is StudentHomeActivity) {
                        context.presenter.submitQuery(deeplinkModel)
                        return
                    }
                    if (context is ParentHomeActivity) {
                        context.presenter.submitQuery(deeplinkModel)
                        return
                    }
                    return
                } else {
                    return
                }
            }
            "BATCH_REQUEST" -> {
                // When already on the student home, the request is shown in place without
                // paramOne; otherwise the student home is started with paramOne in
                // OPEN_BATCH_REQUEST.
                if (context is StudentHomeActivity) {
                    context.showBatchRequest(null)
                } else {
                    context.startActivity(Intent(context, StudentHomeActivity::class.java)
                        .putExtra("OPEN_BATCH_REQUEST", deeplinkModel.paramOne))
                }
            }

            "UTIL_EMAIL" -> {
                // Without an address, no email is started.
                if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    CommonUtils.sendEmail(context, deeplinkModel.paramOne)
                }
                return
            }

            "UTIL_COPY" -> {
                // The toast is shown before the copy call, whether or not paramOne is null.
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()
                copyToClipboard(deeplinkModel.paramOne, context)
                return
            }

            "SCREEN_FAQ", "SCREEN_HOW" -> {
                // FAQ and how-to links both open the role-filtered FAQ list.
                openFaq(context, userType)
                return
            }

            "SCREEN_HELP_CHAT" -> {
                openHelpChat(context, deeplinkModel, userType)
                return
            }

            "SCREEN_HELP" -> {
                openHelpCenter(context, deeplinkModel, userType)
                return
            }
            "UTIL_SMALL_SCREEN" -> {
                // The image dialog needs paramOne; without it, nothing is shown.
                return if (!deeplinkModel.paramOne.isNullOrEmpty()) {
                    DeeplinkImageDialog(context, deeplinkModel).show()
                } else {
                    return
                }
            }
            else -> {
                // buildIntent covers every remaining screen name and falls back to the landing
                // screen for unknown ones.
                val intent = buildIntent(context, deeplinkModel, userType)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Another name for handleDeeplink, with identical behavior.
     */
    fun openDeeplink(context: Context, deeplinkModel: DeeplinkModel, userTypeTemp: Int? = null) =
        handleDeeplink(context, deeplinkModel, userTypeTemp)

    /**
     * Opens the deeplink that was stored (as DeeplinkModel JSON) to be shown once the user is home.
     * Data that is not a deeplink with a screen is ignored.
     */
    fun restoreDeeplinkData(data: String) {
        // Malformed JSON is swallowed and treated like a missing model.
        val model = try {
            Gson().fromJson(data, DeeplinkModel::class.java)
        } catch (e: Exception) {
            null
        }
        // This check also covers a null model, which is what makes the !! below hold.
        if (model?.screen.isNullOrBlank()) return
        val context = ValmeraApplication.getAppContext()
        // Goes straight to buildIntent and skips handleDeeplink, so no DeeplinkEvent or tag is
        // logged, and action-only screens such as UTIL_VIDEO fall to the landing screen. NEW_TASK
        // is added because the application context is not an Activity.
        buildIntent(context, model!!)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * The help video's id goes in as PARAM_KEY and its url as PARAM_URL, as for the
     * JW_PLAYER_VIDEOS deeplinks but without orientation or continue-learning extras.
     */
    fun openHelpVideo(context: Context, videData: HelpVideoData) {
        val intent =
            Intent(context, JWPlayerActivity::class.java).putExtra("PARAM_KEY", videData.id)
                .putExtra("PARAM_URL", videData.url)
        context.startActivity(intent)
    }

    /**
     * The number is appended to a tel: URI as given. Any exception is printed and null is
     * returned, which UTIL_PHONE treats like an unresolvable intent.
     */
    fun dialIntent(phoneNo: String): Intent? {
        return try {
            Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phoneNo")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private fun openHelpCenter(
        context: Context, model: DeeplinkModel,
        userType: Int?,
    ) {
        // Any role other than tutor, including the -1 default, opens Freshchat conversations
        // tagged "support" under the app name. Tutors get an event tracked and then a composer
        // prefilled with paramTwo, or the full messenger when paramTwo is empty.
        if (userType != AppConstants.UserRole.TUTOR.value) {
            val tags = ArrayList<String>()
            tags.add("support")
            Freshchat.showConversations(
                context,
                ConversationOptions().filterByTags(
                    tags,
                    context.getString(R.string.app_name)
                )
            )
        } else {
            // This event is tracked only on the tutor path.
            AppConstants.trackEvent(context, "H&S Side Menu Click")
            if (!model.paramTwo.isNullOrEmpty()) {
                Intercom.client().displayMessageComposer(model.paramTwo)
            } else {
                Intercom.client().displayMessenger()
            }
        }
    }

    private fun openHelpChat(
        context: Context, model: DeeplinkModel,
        userType: Int?,
    ) {
        // Non-tutors get Freshchat support, tutors get the Intercom composer
        if (userType != AppConstants.UserRole.TUTOR.value) {
            val tags = ArrayList<String>()
            tags.add("support")
            Freshchat.showConversations(
                context,
                ConversationOptions().filterByTags(
                    tags,
                    context.getString(R.string.app_name)
                )
            )
        } else {
            // Unlike openHelpCenter, tutors without paramTwo still get the composer, with empty
            // text, and no event is tracked.
            if (!model.paramTwo.isNullOrEmpty()) {
                Intercom.client().displayMessageComposer(model.paramTwo)
            } else {
                Intercom.client().displayMessageComposer("")
            }
        }
    }

    /**
     * Each known role contributes one FAQ category tag. An unknown role, such as the -1 default,
     * adds no tag and logs no event, so the filter receives an empty list.
     */
    private fun openFaq(context: Context, userType: Int?) {
        val tags = ArrayList<String>()
        when (userType) {
            AppConstants.UserRole.TUTOR.value -> {
                tags.add("faqandroid")
                AppConstants.logIntercomEvent("FAQ tutor click")
                AppConstants.pushAnalyticsEvent(context, "FAQ tutor click")
            }
            AppConstants.UserRole.STUDENT.value -> {
                tags.add("faqandroidstudent")
                AppConstants.pushAnalyticsEvent(context, "FAQ student/parent click")
            }
            AppConstants.UserRole.PARENT.value -> {
                tags.add("faqandroidparent")
                AppConstants.pushAnalyticsEvent(context, "FAQ student/parent click")
            }
        }
        // All contact-us entry points are turned off, so the FAQ screen offers no path into a
        // conversation.
        Freshchat.showFAQs(
            context,
            FaqOptions().showContactUsOnAppBar(false).showContactUsOnFaqScreens(false)
                .showContactUsOnFaqNotHelpful(false).filterByTags(
                    tags,
                    "FAQ",
                    FaqOptions.FilterType.CATEGORY
                )
        )
    }

    /**
     * Builds the intent that plays the given video
     */
    private fun buildVideoIntent(context: Context, isVideoPortrait: Boolean, youtubeUrl: String?, isYoutubeVideo: Boolean, isPreloadRequired: Boolean): Intent {

        // The same extracted id feeds both players; this method is called only from UTIL_VIDEO,
        // with "Deeplink" as the source.
        val videoId = DateUtils.extractVideoId(youtubeUrl)
        val intent: Intent

        if (isYoutubeVideo) {
            intent = YTPlayerActivity.createIntent(context, isPreloadRequired, isVideoPortrait, videoId, null, "Deeplink")
        } else {
            intent = Intent(context, PlayVideoActivity::class.java).apply {
                putExtra("PARAM_SOURCE", "Deeplink")
                putExtra("PARAM_VIDEO_ID", videoId)
            }
        }

        return intent
    }

    /**
     * Returns -1 when no role has been stored; the routing code compares the result against
     * UserRole values.
     */
    fun getCurrentUserType(ctx: Context): Int? {
        return ctx.getSharedPreferences(
            "valmera_pref",
            Context.MODE_PRIVATE
        ).getInt(
            "PREF_KEY_CURRENT_USER_TYPE",
            -1
        )

    }

    /**
     * Returns null when no premium type was stored, which makes CREATE_BATCH do nothing.
     */
    public fun getTutorPremiumType(ctx: Context): String? {
        return ctx.getSharedPreferences(
            "valmera_pref",
            Context.MODE_PRIVATE
        ).getString(
            "PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE",
            null
        )
    }

    /**
     * Returns -1 when unset; CREATE_BATCH treats only 1 as an active premium status.
     */
    public fun getTutorPremiumStatus(ctx: Context): Int? {
        return ctx.getSharedPreferences(
            "valmera_pref",
            Context.MODE_PRIVATE
        ).getInt(
            "PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS",
            -1
        )
    }

    /**
     * The argument order is swapped relative to CommonUtils.copyToClipboard, and the text may be
     * null.
     */
    fun copyToClipboard(text: String?, mContext: Context) {
        CommonUtils.copyToClipboard(mContext, text)
    }

}
