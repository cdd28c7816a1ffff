/*
 * Runs attachment uploads as a started service that nothing can bind to. Each start command's
 * "PARAM_BUNDLE" extra and start id are packed into a Message and handed to an
 * AttachmentUploadTask on the shared thread pool. The task calls back through this service as its
 * UploadListener: to post notifications on the "notifications_silent" channel, resolve files, stop
 * the service for a start id, and report results. Results are routed by API tag to the injected
 * presenter. The presenter is injected and attached on each start with an intent and detached in
 * onDestroy.
 */
package co.valmera.app.ui.common.attachment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.io.File;

import javax.inject.Inject;

public class AttachmentUploadService extends Service implements AttachmentUploadTask.UploadListener {

    /**
     * Filled by injectComponent, so it stays null until the first start that carries an intent;
     * onDestroy checks for that.
     */
    @Inject
    AttachmentPresenter presenter;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Notification channels exist only on API 26 and later; the channel is created before any
        // notification can be posted through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createSilentNotificationChannel();
        }

        // A sticky restart delivers a null intent, which carries no upload to run.
        if (intent == null) {
            // stopSelf(startId) stops the service only if this is the most recent start id, so
            // uploads from later starts keep it running.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // A fresh component is built and the presenter reinjected on every start, then this
        // service is attached to it.
        injectComponent();
        presenter.onAttach(this);

        // arg1 carries the start id and the data carries the upload parameters, so the task
        // receives both in one object; stopService(int) stops by such an id.
        Message msg = new Message();
        msg.arg1 = startId;
        msg.setData(intent.getBundleExtra("PARAM_BUNDLE"));

        AttachmentUploadTask aSyncTaskUpload = new AttachmentUploadTask(presenter.getDataManager());
        aSyncTaskUpload.setUploadListener(this);
        // THREAD_POOL_EXECUTOR lets several uploads run in parallel, unlike execute(), which runs
        // tasks one after another.
        aSyncTaskUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);

        // If the process is killed, the system may restart the service with a null intent, which
        // the check above handles.
        return START_STICKY;
    }

    /**
     * Builds the service component from a SendNoticeModule bound to this service plus the
     * application's component; inject then fills the presenter field.
     */
    private void injectComponent() {
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null rejects binding, so the service works only in started mode.
        return null;
    }

    /**
     * High importance with sound removed and vibration disabled lets upload notifications show
     * prominently without an alert sound.
     */
    private void createSilentNotificationChannel(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel chan = new NotificationChannel("notifications_silent", "Silent", NotificationManager.IMPORTANCE_HIGH);
        chan.enableLights(true);
        chan.setLightColor(Color.BLUE);
        chan.enableVibration(false);


        chan.setSound(null, null);
        chan.setVibrationPattern(new long[]{0, 100});
        // getSystemService may return null, in which case no channel is created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(chan);
        }
    }


    @Override
    public void stopService(int msg) {
        // Same start id rule as stopSelf(startId): only the most recent start id actually stops
        // the service.
        stopSelf(msg);
    }

    @Override
    public void showNotification(int pendingIntentId, int notificationId, String notificationTitle, String notificationMessage) {
        try {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // pendingIntentId picks the style: 1 is in progress, 2 is done and 3 is error. Any
            // other value skips all three branches, so no small icon or big text is set.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notifications_silent");
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

            if (pendingIntentId == 1) {
                bigText.bigText(notificationMessage);
                builder.setSmallIcon(android.R.drawable.stat_sys_upload);
                // A 0/0 indeterminate bar shows activity without a percentage, and turning off
                // auto-cancel keeps the notification until it is replaced.
                builder.setProgress(0, 0, true);
                builder.setAutoCancel(false);

            } else if (pendingIntentId == 2) {
                bigText.bigText(notificationMessage);
                builder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                builder.setAutoCancel(true);

            } else if (pendingIntentId == 3) {
                bigText.bigText(notificationMessage);
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                builder.setAutoCancel(true);
            }

            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Priority 2 is the maximum NotificationCompat priority, which pre-channel Android
            // versions use in place of channel importance.
            builder.setPriority(2);
            builder.setWhen(0);
            builder.setContentTitle(notificationTitle);
            builder.setStyle(bigText);
            // Posting again with the same notificationId replaces the earlier notification, so a
            // progress notice can become a done or error notice.
            mNotifyManager.notify(notificationId, builder.build());

        } catch (Exception e) {
            // Any failure, such as a null manager, is printed and swallowed so the upload callback
            // returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public File compressFile(File sourceFile) {
        // Delegates to CommonUtils.resolveFile with this service as the context.
        return CommonUtils.resolveFile(this, sourceFile);
    }

    @Override
    public void onUploadResult(int id, JsonObject result, String tag, String adapterId, int pendingIntent) {
        // unknown tags fall through without calling the presenter
        int value = -1;

        switch (tag) {
            case "API_UPDATE_HW":
                value = 0;
                break;

            case "API_CREATE_TUTOR_HW":
                value = 1;
                break;

            case "API_CREATE_FREE_RES_FOLDER":
                value = 2;
                break;

            case "API_CREATE_NEW_NOTIFICATION":
                value = 3;
                break;

            case "API_CREATE_EDIT_NEW_NOTIFICATION":
                value = 4;
                break;
        }

        // A value left at -1 matches no case, so nothing is called.
        switch (value) {
            case 0:
                presenter.updateHomework(id, result, tag, adapterId);
                break;

            case 1:
                presenter.createTutorHomework(id, result, tag, adapterId);
                break;

            case 2:
                presenter.createFreeResourceFolder(id, result, tag, adapterId);
                break;

            case 3:
                presenter.createNewNotification(id, result, tag, adapterId);
                break;

            case 4:
                presenter.createEditNewNotification(id, result, tag, adapterId, pendingIntent);
                break;
        }
    }

    @Override
    public Context getContext() {
        // Returns the service itself as the Context for listener users.
        return AttachmentUploadService.this;
    }

    public void notifyHomeworkUpdate() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
       // Records the "Homework Update" event through AppConstants.logIntercomEvent.
       AppConstants.logIntercomEvent("Homework Update");
    }

    public void onUploadDone() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
    }

    public void onFreeResourceFolderAdded(boolean isSubFolder) {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Free Resource Folder Add");
        // Subfolders add a second event, which is sent both through logIntercomEvent and through
        // pushAnalyticsEvent.
        if (isSubFolder) {
            AppConstants.logIntercomEvent("Subfolder study material added");
            AppConstants.pushAnalyticsEvent(this, "Subfolder study material added");
        }
    }


    @Override
    public void onDestroy() {
        // The presenter is null if the service is destroyed before any start that carried an
        // intent.
        if (null != presenter) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
