/*
 * On each start it shows a low-priority notification and runs in the foreground. It stops at once
 * unless the intent carries ACTION_POST_UTM, the user is logged in and the sent flag is unset.
 * Otherwise it connects an InstallReferrerClient, reads the referrer when the connection reports
 * OK, splits it into fields and posts them with the access token. Every ending path calls stopSelf
 * with the start id, and onDestroy disposes the request and closes the client connection. The sent
 * flag is set only after a successful post, so any other outcome lets a later start try again.
 */
package co.valmera.app.ui.common.splash.updateUtm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppLogger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder

/**
 * Foreground service started by the home with ACTION_POST_UTM: if the install referrer (utm_*
 * values) of a logged-in user has not been reported yet, it reads it once and posts it, then stops.
 */
class UtmUpdateService : Service() {

    private var referrerClient: InstallReferrerClient? = null
    private var disposable: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs before any early exit, so even a start that ends at once goes through the
        // foreground state first.
        startForeground(NOTIFICATION_ID, buildNotification())
        val dataManager = (application as ValmeraApplication).appComponent.getDataManager()
        if (intent?.action != ACTION_POST_UTM
            || dataManager.getLoginMode() != AppConstants.LoginMode.MODE_LOGGED_IN.type
            || dataManager.isUtmDataSent()
        ) {
            // stopSelf with a start id stops the service only if no newer start has arrived since.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val client = InstallReferrerClient.newBuilder(this).build()
        referrerClient = client
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // postReferrer runs inside the try, so a failure while reading or decoding
                        // the referrer is logged here and the service stops.
                        postReferrer(dataManager, client.installReferrer.installReferrer, startId)
                        return
                    } catch (e: Exception) {
                        AppLogger.e("UTM referrer not read: " + e.message)
                    }
                }
                // Reached for any code other than OK and after a caught exception.
                stopSelf(startId)
            }

            override fun onInstallReferrerServiceDisconnected() {
                stopSelf(startId)
            }
        })
        return START_NOT_STICKY
    }

    private fun postReferrer(dataManager: DataManager, rawReferrer: String?, startId: Int) {
        // A null referrer decodes to "" and ends the service without posting.
        val referrer = URLDecoder.decode(rawReferrer ?: "", "UTF-8")
        if (referrer.isEmpty()) {
            stopSelf(startId)
            return
        }
        val body = JsonObject()
        // "utm_source=x&utm_medium=y": each key=value pair becomes one field.
        for (item in referrer.split("&")) {
            val pair = item.split("=")
            // Items with no "=" are skipped, and only the text between the first and second "=" is
            // kept; e.g. "a=b=c" stores a as "b".
            if (pair.size >= 2) body.addProperty(pair[0], pair[1])
        }
        // The decoded referrer is also sent whole.
        body.addProperty("referrer", referrer)
        disposable = dataManager.sendUtmData(dataManager.getAccessToken(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dataManager.setUtmDataSent(true)
                stopSelf(startId)
            }, {
                AppLogger.e("UTM data not sent: " + it.message)
                stopSelf(startId)
            })
    }

    private fun buildNotification(): android.app.Notification {
        // Notification channels exist from Android O on; below it, the channel id passed to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Updating")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    override fun onDestroy() {
        disposable?.dispose()
        referrerClient?.endConnection()
        super.onDestroy()
    }

    companion object {
        const val ACTION_POST_UTM = "ACTION_POST_UTM"
        private const val CHANNEL_ID = "co.valmera.se.notifications_default"
        private const val NOTIFICATION_ID = 4501
    }
}
