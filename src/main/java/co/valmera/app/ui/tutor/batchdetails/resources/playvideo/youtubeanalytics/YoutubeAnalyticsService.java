/*
 * Posts one watch-time report per start command and stops itself when the request ends. The
 * request runs on the io scheduler, so both callbacks run off the main thread. The DataManager
 * comes from the application component rather than by injection.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.utils.CommonUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * Started by the YouTube players when one closes: reports how many seconds of a video were
 * watched (extras PARAM_VIDEO_ID, PARAM_DURATION, optional PARAM_SOURCE and PARAM_SOURCE_ID).
 */
public class YoutubeAnalyticsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without a video id stops the service at once and sends nothing.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("PARAM_VIDEO_ID"))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JsonObject body = new JsonObject();
        body.addProperty("videoId", intent.getStringExtra("PARAM_VIDEO_ID"));
        body.addProperty("duration", intent.getStringExtra("PARAM_DURATION"));
        if (intent.hasExtra("PARAM_SOURCE")) body.addProperty("source", intent.getStringExtra("PARAM_SOURCE"));
        if (intent.hasExtra("PARAM_SOURCE_ID")) body.addProperty("sourceId", intent.getStringExtra("PARAM_SOURCE_ID"));

        DataManager dataManager = ((ValmeraApplication) getApplication()).getAppComponent().getDataManager();
        // stopSelf(startId) stops the service only if no later start has arrived, so overlapping
        // reports each finish their own request before the last one stops it.
        dataManager.postYoutubeWatchTime(dataManager.getAccessToken(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> stopSelf(startId), throwable -> {
                    CommonUtils.logException(new Exception(throwable));
                    stopSelf(startId);
                });
        // With START_NOT_STICKY, Android does not restart the service to resend a report if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
