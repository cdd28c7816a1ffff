/*
 * Background service that sends a new announcement with its files and reports upload progress
 * through notifications. Each start builds a Message carrying the start id and the intent's
 * bundle, then runs a NoticeUploadTask on the thread pool with this service as its callback. The
 * task calls back into the send methods, which forward to the injected SendNoticeManager, and into
 * showUploadNotification and onUploadFinished. onUploadFinished stops the service for that start
 * id, and onDestroy detaches the manager. Dependencies are injected again on every start, before
 * the manager is attached.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.gson.JsonArray;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class SendNewNoticeService extends Service implements NoticeUploadTask.UploadCallback {

    public static final String TAG = SendNewNoticeService.class.getSimpleName();

    /**
     * Filled by injectDependencies during onStartCommand, so it stays null if the service is
     * destroyed before any start.
     */
    @Inject
    SendNoticeManager sendNoticeManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can receive a null intent; with nothing to upload, that start
        // id is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Notification channels exist only from API 26, and the channel is created before any
        // upload notification is posted to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // Must run before onAttach, because the manager field is null until injection.
        injectDependencies();
        sendNoticeManager.onAttach(this);
        Message message = new Message();
        // The start id travels in arg1 so the task can hand it back through onUploadFinished.
        message.arg1 = startId;
        message.setData(intent.getBundleExtra("param_bundle"));
        NoticeUploadTask noticeUploadTask = new NoticeUploadTask(sendNoticeManager.getDataManager());
        noticeUploadTask.setCallback(this);
        // The thread pool executor lets uploads from several starts run at the same time instead
        // of one after another on the default serial executor.
        noticeUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        return START_STICKY;
    }

    private void injectDependencies() {
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    // status: 1 = uploading, 2 = uploaded, 3 = upload failed
    @Override
    public void showUploadNotification(final boolean multipleFilesArray, final int status, final int noticeId, ArrayList<BatchBaseModel> batches, ArrayList<String> images,
                     ArrayList<String> audios, ArrayList<String> documents, final String title, final JsonArray attachments) {
        // Any exception while building or posting the notification is printed and swallowed, so a
        // notification problem does not stop the upload.
        try {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "co.valmera.se.notifications_default");
            final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            if (status == 1) {
                if (multipleFilesArray) {
                    // The count shows attachments.size() + 1 over the total of the three file
                    // lists. For example, 2 attachments and lists of 3 images, 1 audio and 1
                    // document give "3/5".
                    int current = attachments.size() + 1;
                    String currentCount = String.valueOf(current);
                    String totalCount = String.valueOf(audios.size() + images.size() + documents.size());
                    bigStyle.bigText(getString(R.string.txt_uploading) + " " + currentCount + "/" + totalCount + " - '" + title + "'");
                } else {
                    bigStyle.bigText("Sending announcement - '" + title + "'");
                }
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
                // Shows an indeterminate progress bar and stays in place while sending.
                mBuilder.setProgress(0, 0, true);
                mBuilder.setAutoCancel(false);
            } else if (status == 2) {
                bigStyle.bigText(getString(R.string.txt_uploaded) + " - '" + title + "'");
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                // Finished and failed notifications can be dismissed by tapping them.
                mBuilder.setAutoCancel(true);
            } else if (status == 3) {
                bigStyle.bigText(getString(R.string.txt_uploading_error) + " - '" + title + "'");
                mBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                mBuilder.setAutoCancel(true);
            }

            mBuilder.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
            // 2 is the highest notification priority in NotificationCompat; the channel's
            // importance applies on API 26 and later.
            mBuilder.setPriority(2);
            mBuilder.setWhen(0L);
            mBuilder.setContentTitle("Announcements");
            mBuilder.setStyle(bigStyle);

            // noticeId is the notification id, so each status update replaces the earlier
            // notification for the same notice.
            notificationManager.notify(noticeId, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadFinished(int startId) {
        // stopSelf(startId) stops the service only if startId is the latest start, so an upload
        // still running from a newer start keeps the service alive.
        stopSelf(startId);
    }

    @Override
    public void sendNoticeToCourse
            (int tutorId, int courseId, final ArrayList<String> images, final ArrayList<String> audios, final ArrayList<String> documents,
             String message, final JsonArray attachmentMaps, final boolean isSmsEnabled) {
        // This and the other send methods below forward their arguments unchanged to the manager.
        sendNoticeManager.sendNoticeToCourse(tutorId, courseId, images, audios, documents, message, attachmentMaps, isSmsEnabled);
    }

    @Override
    public void sendNoticeToBatch
            (int tutorId, String groupCode, final ArrayList<String> images, final ArrayList<String> audios, final ArrayList<String> documents,
             String message, final JsonArray attachmentMaps, final boolean isSmsEnabled) {
        sendNoticeManager.sendNoticeToBatch(tutorId, groupCode, images, audios, documents, message, attachmentMaps, isSmsEnabled);
    }

    @Override
    public void sendNoticeToBatches(int tutorId, ArrayList<BatchBaseModel> batches, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents
            , String message, JsonArray attachmentMaps, boolean isSmsEnabled) {
        sendNoticeManager.sendNoticeToBatches(tutorId, batches, images, audios, documents, message, attachmentMaps, isSmsEnabled);
    }

    @Override
    public void sendNoticeWithAttachments(int tutorId, String courseCode, ArrayList<String> tags, ArrayList<String> studentList, ArrayList<String> teacherList, ArrayList<Attachment> attachments, String message, JsonArray attachmentMaps, boolean isSmsEnabled, int noticeId) {
        sendNoticeManager.sendNoticeWithAttachments(tutorId, courseCode, tags, studentList, teacherList, attachments, message, attachmentMaps, isSmsEnabled, noticeId);
    }

    @Override
    public File resolveUploadFile(final File file) {
        // Passes the file through CommonUtils with this service as the context, and the task
        // uploads the file that comes back.
        return CommonUtils.prepareFileForUpload(this, file);
    }

    @Override
    public void onDestroy() {
        // Null when the service was destroyed before any start ran injection.
        if (sendNoticeManager != null) {
            sendNoticeManager.onDetach();
        }
        super.onDestroy();
    }

    public void logAnnouncementAdded(boolean multiple) {
        // Gets the analytics instance for this context before the events below are logged.
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logEvent("Announcement Add");
        // When the flag is false, the extra "non sms" event is both logged and tracked.
        if (!multiple) {
            AppConstants.logEvent("Announcement add non sms");
            AppConstants.trackEvent(this, "Announcement add non sms");
        }
    }

    public void logMultiAnnouncementAdded(boolean multiple) {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logEvent("Multi Announcement Add");
        if (!multiple) {
            AppConstants.logEvent("Multi Announcement add non sms");
            AppConstants.trackEvent(this, "Multi Announcement add non sms");
        }
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = "Default";

        // Uses the same channel id as showUploadNotification, with high importance.
        NotificationChannel notificationChannel = new NotificationChannel("co.valmera.se.notifications_default", channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(true);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        // The sound is an android.resource URI within this package, played with notification usage
        // attributes.
        notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + this.getPackageName() + "/2131755022"), audioAttributes);
        // The pattern waits 0 ms and then vibrates for 100 ms.
        notificationChannel.setVibrationPattern(new long[]{0, 100});

        notificationManager.createNotificationChannel(notificationChannel);
    }
}
