/*
 * Turns incoming Firebase Cloud Messaging data messages into Android notifications and passes
 * token refreshes to an injected PushPresenter. Injection and presenter attachment happen in
 * onCreate, and the later methods depend on the presenter for login state, user and org details,
 * and sound and vibration settings. onMessageReceived routes each message. For a logged-in user,
 * CleverTap, Intercom and Freshchat payloads go to those SDKs, NEW_PUSH payloads become a
 * GenericPushModel for showPushNotification, and the rest go to showNotification. Both show
 * methods fill the shared pushData map for EventTracker and post on the default channel that
 * createNotificationChannel sets up.
 */
package co.valmera.app.cloudmessaging.handle;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.pushNotification.GenericPushModel;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.clevertap.android.sdk.CleverTapAPI;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.lang.reflect.Type;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Receives FCM messages and shows notifications for them
 */

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Supplies login state, settings, user and org details and push handling; it stays null until
     * injectComponent runs in onCreate.
     */
    @Inject
    PushPresenter presenter;
    /**
     * Analytics map for the message being handled: onMessageReceived replaces it, the show methods
     * add pushType and pushTitle, and it is passed to EventTracker just before notify.
     */
    private HashMap<String, Object> pushData = null;

    @Override
    public void onCreate() {
        super.onCreate();
        injectComponent();
        // presenter is field-injected, so injectComponent must run before it is used.
        presenter.onAttach(this);
        // Channels exist only from Android O on. Creating the default channel here gives the
        // builders below, which use the same id, a configured channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("Default", "co.valmera.se.notifications_default");
        }
    }

    private void injectComponent() {
        // Builds the service component from a SendNoticeModule bound to this service and the
        // app-wide component. The cast requires the application to be a ValmeraApplication, and
        // inject fills the @Inject fields.
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    /**
     * Puts the whole payload JSON into the "param_json_object" extra, so the landing activity gets
     * every key the push carried.
     */
    private Intent createLandingIntent(String paramJsonObject) {
        Intent intent = new Intent(FcmMessagingService.this, NotificationLandingActivity.class);
        intent.putExtra("param_json_object", paramJsonObject);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from this non-activity context, and
        // CLEAR_TOP removes activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is not passed on, so the presenter must get the current token itself.
        presenter.onTokenRefresh();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // A fresh map for each message, so analytics from an earlier push never leak into this
        // one.
        pushData = new HashMap<>();
        // SDK pushes and app pushes are handled only when the data is non-empty and a user is
        // logged in. Otherwise the else branch shows only unregistered-user payloads.
        if (message.getData().size() > 0 && presenter.isUserLoggedIn()) {
            // Sets the router's hash before any branch runs, so a landing intent created for this
            // message sees the current value.
            DeeplinkRouter.INSTANCE.setDeeplinkHash(presenter.getDataManager().getDeeplinkHash());

            IntercomPushClient intercomPushClient = new IntercomPushClient();

            // The checks run in order and the first match wins. Only the CleverTap branch also
            // passes the data to handlePushData, and the three SDK branches add nothing to
            // pushData.
            if (AnalyticsManager.getInstance().isCleverTapPush(message)) {
                presenter.handlePushData(message.getData());
                CleverTapAPI.createNotification(getApplicationContext(), AnalyticsManager.getInstance().getCleverTapExtras(message));
            } else if (intercomPushClient.isIntercomPush(message.getData())) {
                intercomPushClient.handlePush(getApplication(), message.getData());
            } else if (Freshchat.isFreshchatNotification(message)) {
                Freshchat.handleFcmMessage(this, message);
            } else {
                JSONObject jsonObject = new JSONObject(message.getData());
                pushData.put("pushType", jsonObject.optString("type"));

                // Only NEW_PUSH payloads take the structured GenericPushModel path; any other
                // type, including a missing one, falls to showNotification.
                if (jsonObject.optString("type").equals(AppConstants.NotificationType.NEW_PUSH.getValue())) {
                    Type type = new TypeToken<GenericPushModel>() {
                    }.getType();
                    GenericPushModel genericPushModel = new Gson().fromJson(jsonObject.toString(), type);

                    // Tokens are replaced here, so showPushNotification uses the title and content
                    // text as they come.
                    genericPushModel.setTitleText(replaceTemplateTokens(genericPushModel.getTitleText()));
                    genericPushModel.setContentText(replaceTemplateTokens(genericPushModel.getContentText()));

                    // Non-promotional pushes are always shown. A promotional push with the org's
                    // promotional flag not set to YES is dropped without calling handlePushData or
                    // tracking anything.
                    if (genericPushModel.getIsPromotional() == AppConstants.TriState.NO.getValue()) {
                        presenter.handlePushData(message.getData());
                        showPushNotification(genericPushModel, jsonObject);
                    } else {
                        boolean showNotPromoNotification = presenter.getOrgDetails().getIsPromotionalNotificationsOn() == AppConstants.TriState.YES.getValue();
                        if ((showNotPromoNotification)) {
                            presenter.handlePushData(message.getData());
                            showPushNotification(genericPushModel, jsonObject);
                        }
                    }
                }
                else {
                    presenter.handlePushData(message.getData());
                    showNotification(jsonObject);
                }
            }
        } else {
            // The payload is shown only when isUserUnregistered is the string "1". Any parse or
            // handling error is logged rather than thrown.
            try {
                JSONObject jsonObject = new JSONObject(message.getData());
                if(jsonObject.has("isUserUnregistered") && jsonObject.getString("isUserUnregistered").equals("1")) {
                    presenter.handlePushData(message.getData());
                    showNotification(jsonObject);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Builds a notification from a raw payload: title, text or picture style, deeplink checks,
     * then click intent, sound and vibration before posting. The outer catch logs any failure, and
     * then nothing is posted or tracked.
     */
    public void showNotification(JSONObject jsonObject) {
        try {
            // authenticated "0" means a logout event is sent instead of a notification, and no
            // push is tracked.
            if (jsonObject.has("authenticated") && jsonObject.getString("authenticated").equals("0")) {
                ((ValmeraApplication) getApplicationContext()).getNotificationHandler().send(new LogoutEvent());
                return;
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String type = jsonObject.optString("type");
            NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(FcmMessagingService.this, "co.valmera.se.notifications_default");

            // pushData records the title before token replacement, while the notification shows
            // the replaced text. A missing title falls back to a default chosen by type.
            if (TextUtils.isEmpty(jsonObject.optString("title"))) {
                pushData.put("pushTitle", DateUtils.getDefaultTitle(type));
                mNotificationBuilder.setContentTitle(replaceTemplateTokens(DateUtils.getDefaultTitle(type)));
            } else {
                pushData.put("pushTitle", jsonObject.optString("title"));
                mNotificationBuilder.setContentTitle(replaceTemplateTokens(jsonObject.optString("title")));
            }

            // Without an attachment URL the message is shown as expandable big text.
            if (TextUtils.isEmpty(jsonObject.optString("attachment-url"))) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(replaceTemplateTokens(jsonObject.optString("message")));
                mNotificationBuilder.setStyle(bigTextStyle);

            } else {
                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    // The image is loaded synchronously, so a slow download delays the
                    // notification. If no bitmap comes back, the code falls back to big text.
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(jsonObject.optString("attachment-url"));

                    bigPictureStyle.bigPicture(bitmap);

                    if (bitmap == null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(replaceTemplateTokens(jsonObject.optString("message")));
                        mNotificationBuilder.setStyle(bigTextStyle);
                    } else {
                        // With a picture, the message goes into the content text, skipped when it
                        // is empty after token replacement.
                        if (!TextUtils.isEmpty(replaceTemplateTokens(jsonObject.optString("message")))) {
                            mNotificationBuilder.setContentText(replaceTemplateTokens(jsonObject.optString("message")));
                        }
                        mNotificationBuilder.setStyle(bigPictureStyle);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A load failure falls back to the same big-text style used when there is no
                    // attachment.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(replaceTemplateTokens(jsonObject.optString("message")));
                    mNotificationBuilder.setStyle(bigTextStyle);
                }
            }

            mNotificationBuilder.setSmallIcon(getIcon());
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setColor(ContextCompat.getColor(FcmMessagingService.this, (R.color.colorPrimary)));
            // 2 is NotificationCompat.PRIORITY_MAX. It affects display only below Android O, where
            // no channel importance applies.
            mNotificationBuilder.setPriority(2);

            if (jsonObject.has("deeplink") && jsonObject.getString("deeplink") != null) {
                DeeplinkModel deeplinkModel = new Gson().fromJson(jsonObject.getString("deeplink"), DeeplinkModel.class);

                if (deeplinkModel.getScreen() != null) {
                    // For chat deeplinks the notification may be suppressed. For example, paramOne
                    // "12" with ValmeraApplication.currentIndex 12 returns early, as does a
                    // paramTwo that differs from the logged-in user's id.
                    if (deeplinkModel.getScreen().equalsIgnoreCase("CHAT_DETAILS")) {

                        try {
                            int batchId = -1;
                            int mUserId = -1;

                            if (deeplinkModel.getParamOne() != null) {
                                batchId = Integer.parseInt(deeplinkModel.getParamOne());
                            }
                            if (deeplinkModel.getParamTwo() != null) {
                                mUserId = Integer.parseInt(deeplinkModel.getParamTwo());
                            }


                            // Suppression applies only when both params parsed; if either is
                            // missing, its -1 default lets the notification through.
                            if (batchId != -1 && mUserId != -1) {
                                if ((ValmeraApplication.currentIndex == batchId ||
                                        presenter.getUserId() != mUserId)) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A non-numeric param is logged here, and the notification is still
                            // posted.
                            CommonUtils.logException(e);
                        }
                    }

                }


            }


            // use System.currentTimeMillis() to have a unique ID for the pending intent

            Intent intent = createLandingIntent(jsonObject.toString());
            // Casting the millisecond clock to int keeps its low 32 bits as the request code.
            // Pushes arriving in different milliseconds get distinct PendingIntents, and
            // FLAG_UPDATE_CURRENT refreshes extras on any match.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The button needs showActionButton as the number 1 and non-empty text. A value that
            // cannot be read as an int throws, and the outer catch then drops the notification.
            if (jsonObject.has("showActionButton") && jsonObject.getInt("showActionButton") == 1
                    && jsonObject.has("actionButtonText") && !TextUtils.isEmpty(jsonObject.getString("actionButtonText"))) {
                mNotificationBuilder.addAction(R.drawable.ic_notification, jsonObject.getString("actionButtonText"), clickPendingIntent);
            }

            mNotificationBuilder.setContentIntent(clickPendingIntent);

            // Sound and vibration are set on the builder only below Android O; from O on the
            // channel's own settings apply.
            if (presenter.isNotificationSoundOn() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mNotificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755022"));
            }

            if (presenter.isNotificationVibrationOn() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mNotificationBuilder.setVibrate(new long[]{0, 100});
            }

            EventTracker.INSTANCE.trackPushReceived(FcmMessagingService.this, pushData);
            // The notification id also comes from the clock, so a new push adds a notification
            // instead of replacing an earlier one.
            mNotificationManager.notify((int) System.currentTimeMillis(), mNotificationBuilder.build());

        } catch(Exception e){
            CommonUtils.logException(e);
        }

    }

    /**
     * Builds a notification from a parsed GenericPushModel. It follows the same style and intent
     * steps as showNotification but has no logout or deeplink checks, and it reads the text fields
     * as given.
     */
    public void showPushNotification(GenericPushModel notificationModel, JSONObject jsonObject) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating the channel with the same id keeps its user-visible settings. Below
            // Android O the call returns at once.
            createNotificationChannel("Default", "co.valmera.se.notifications_default");

            NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(FcmMessagingService.this, "co.valmera.se.notifications_default");

            pushData.put("pushTitle", notificationModel.getTitleText());
            mNotificationBuilder.setContentTitle(notificationModel.getTitleText());

            // A picture is tried only when showPicture is YES and a URL is present; otherwise the
            // content text is shown as big text.
            if (notificationModel.getShowPicture() == AppConstants.TriState.YES.getValue() &&
                    !TextUtils.isEmpty(notificationModel.getPictureUrl())) {

                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(notificationModel.getPictureUrl());
                    bigPictureStyle.bigPicture(bitmap);

                    if (bitmap == null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(notificationModel.getContentText());
                        mNotificationBuilder.setStyle(bigTextStyle);
                    } else {
                        if (!TextUtils.isEmpty(notificationModel.getContentText())) {
                            mNotificationBuilder.setContentText(notificationModel.getContentText());
                        }
                        mNotificationBuilder.setStyle(bigPictureStyle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(notificationModel.getContentText());
                    mNotificationBuilder.setStyle(bigTextStyle);
                }
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(notificationModel.getContentText());
                mNotificationBuilder.setStyle(bigTextStyle);
            }

            mNotificationBuilder.setSmallIcon(getIcon());
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setColor(ContextCompat.getColor(FcmMessagingService.this, (R.color.colorPrimary)));
            mNotificationBuilder.setPriority(2);

            // The landing intent carries the raw JSON rather than the model, so it keeps the title
            // and content text from before token replacement.
            Intent intent = createLandingIntent(jsonObject.toString());
            PendingIntent clickPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationBuilder.setContentIntent(clickPendingIntent);

            // The action button reuses the body's click intent, so tapping either opens the same
            // landing screen.
            if (notificationModel.getShowActionButton() == AppConstants.TriState.YES.getValue() &&
                    !TextUtils.isEmpty(notificationModel.getActionButtonText())) {
                mNotificationBuilder.addAction(R.drawable.ic_notification, notificationModel.getActionButtonText(), clickPendingIntent);
            }

            if (presenter.isNotificationSoundOn() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mNotificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755022"));
            }

            if (presenter.isNotificationVibrationOn() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mNotificationBuilder.setVibrate(new long[]{0, 100});
            }

            EventTracker.INSTANCE.trackPushReceived(FcmMessagingService.this, pushData);
            mNotificationManager.notify((int) System.currentTimeMillis(), mNotificationBuilder.build());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String name, String channelId) {
        // TargetApi only silences lint, so this runtime check is what keeps older devices from
        // touching channel classes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_HIGH lets notifications on this channel make sound and pop up. Android keeps
        // the first sound and vibration settings for an id, so later changes here don't reach
        // existing installs.
        NotificationChannel ch = new NotificationChannel(channelId, name, importance);

        //configure the notification channel
        ch.enableLights(true);
        ch.setLightColor(Color.BLUE);
        ch.enableVibration(true);
        AudioAttributes att = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        ch.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755022"), att);

        // Creation is skipped when no NotificationManager is returned.
        if (nm != null) {
            nm.createNotificationChannel(ch);
        }
    }

    private int getIcon() {
        // From Lollipop on the ic_notification drawable is used; older versions fall back to the
        // launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

    /**
     * Fills template tokens from the presenter's current data. For example, "Welcome to {orgName}"
     * becomes "Welcome to " followed by the org name. Null text returns null, and String.replace
     * swaps every occurrence.
     */
    private String replaceTemplateTokens(String text) {
        if (text == null) {
            return null;
        }

        if (text.contains("{userName}")) {
            text = text.replace("{userName}", presenter.getUserDetails().getName());
        }

        if (text.contains("{orgName}")) {
            text = text.replace("{orgName}", presenter.getOrgDetails().getOrgName());

        }
        return text;
    }

    public void applyOrgCode() {
        // The stored user data is cleared first; the org code from string resources is then set
        // after it.
        presenter.clearUserData();
        presenter.setOrgCode(getString(R.string.valmera_org_code));
    }


}
