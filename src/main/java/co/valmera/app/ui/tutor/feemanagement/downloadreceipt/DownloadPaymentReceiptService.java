/*
 * A started, unbound service that downloads payment receipts in the background and reports their
 * progress as notifications. Each start command bundles its start id and the "param_bundle" extras
 * into a Message and runs a DownloadReceiptTask for it on the shared thread pool. The service acts
 * as the task's Callback. It resolves file names to download locations, posts a notification for
 * the status code given to updateNotification, and stops itself for a start id when onTaskFinished
 * receives it.
 */
package co.valmera.app.ui.tutor.feemanagement.downloadreceipt;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import java.io.File;

public class DownloadPaymentReceiptService extends Service implements DownloadReceiptTask.Callback {

  public static final String TAG = DownloadPaymentReceiptService.class.getSimpleName();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent arrives when the system recreates a sticky service with no pending start. That
    // start is stopped and not scheduled to restart.
    if (intent == null) {
      stopSelf(startId);
      return Service.START_NOT_STICKY;
    }
    // Notification channels exist only from Android 8. Creating an existing channel again doesn't
    // override settings the user has changed.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      createNotificationChannel();
    }
    Message message = new Message();
    // The start id travels in arg1 and the caller's extras in the message data, so each task
    // carries its own parameters.
    message.arg1 = startId;
    message.setData(intent.getBundleExtra("param_bundle"));
    DownloadReceiptTask asyncTask = new DownloadReceiptTask();
    asyncTask.setCallback(this);
    // The thread pool executor lets several downloads run in parallel instead of queuing on
    // AsyncTask's serial default.
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    // START_STICKY lets the system recreate the service after it is killed. That restart delivers
    // the null intent handled above.
    return Service.START_STICKY;
  }

  @Override
  public void updateNotification(int what, int id, File file, long currProgress, long total) {
    try {
      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "co.valmera.se.notifications_default");
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

      if (what == 1) {    //downloading
        if (file != null) {
          bigTextStyle
              .bigText(getString(R.string.txt_downloading) + " \"" + file.getName() + "\"");
        } else {
          bigTextStyle
              .bigText(getString(R.string.txt_downloading));
        }
        // A value of -1 for either number means the size is unknown, which shows an indeterminate
        // bar instead.
        if (currProgress != -1 && total != -1) {
          notificationBuilder.setProgress((int) currProgress,
              (int) total, false);
        } else {
          notificationBuilder.setProgress(0, 0, true);
        }
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setAutoCancel(false);
      } else if (what == 2) {  //downloaded
        if (file != null) {
          bigTextStyle
              .bigText(getString(R.string.txt_downloaded) + " \"" + file.getName() + "\"");
        } else {
          bigTextStyle
              .bigText(getString(R.string.txt_downloaded));
        }
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setAutoCancel(true);

        if (file != null) {
          Intent notificationIntent = FileUtils.getOpenFileIntent(this, file);
          if (notificationIntent != null) {
            // Using the current time as the request code gives each completed download its own
            // PendingIntent rather than reusing one.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));
          }
        }
      } else if (what == 3) {  //error
        if (file != null) {
          bigTextStyle
              .bigText(getString(R.string.txt_downloading_error) + " \"" + file.getName() + "\"");
        } else {
          bigTextStyle
              .bigText(getString(R.string.txt_downloading_error));
        }
        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
        notificationBuilder.setAutoCancel(true);
      }
      notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
      notificationBuilder.setPriority(2);
      notificationBuilder.setWhen(0);
      notificationBuilder.setContentTitle("Payments");
      notificationBuilder.setStyle(bigTextStyle);
      notificationManager.notify(id, notificationBuilder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public File resolveFile(String fileName) {
    return AttachmentDownloader.Companion.getDownloadFile(this, fileName);
  }

  @Override
  public void onTaskFinished(int startId) {
    stopSelf(startId);
  }

  private void createNotificationChannel() {
    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    int importance = NotificationManager.IMPORTANCE_HIGH;
    // This channel id must match the one passed to the builder in updateNotification, or those
    // notifications have no channel on Android 8 and later.
    NotificationChannel mChannel = new NotificationChannel("co.valmera.se.notifications_default", "Default", importance);

    // Configure the notification channel.
    mChannel.enableLights(true);

    // Sets the notification light color for notifications posted to this
    // channel, if the device supports this feature.
    mChannel.setLightColor(Color.BLUE);

    mChannel.enableVibration(true);

    AudioAttributes audioAttributes = new AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .build();
    mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755022"), audioAttributes);
    // The pattern gives no delay, then vibrates for 100 ms.
    mChannel.setVibrationPattern(new long[]{0, 100});

    mNotificationManager.createNotificationChannel(mChannel);

  }

}
