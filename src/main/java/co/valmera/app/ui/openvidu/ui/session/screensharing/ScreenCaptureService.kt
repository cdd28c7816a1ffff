/*
 * Keeps a foreground service with an ongoing notification alive while screen capture runs, and
 * stops it on request. On Android O and above, onCreate creates a notification channel and
 * immediately calls startForeground with a notification on that channel. A bound client receives a
 * ScreenCaptureBinder and can reach the service instance through it to call stopCapture directly.
 * A start intent whose action equals the stop action stops the service, and so does removal of the
 * app task. START_NOT_STICKY tells the system not to recreate the service after it is killed.
 */
package co.valmera.app.ui.openvidu.ui.session.screensharing

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import co.valmera.se.R

class ScreenCaptureService : Service() {
    private var notificationManager: NotificationManager? = null
    private var channelId = "utils.ScreenCaptureService"
    private var channelName = "message_transfer"
    private val NOTIFICATION_ID = 101
    private val stopAction = "STOP"
    private var binder: IBinder = ScreenCaptureBinder()

    fun getStopAction(): String {
        return stopAction
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Below O no channel is created and no notification is posted, so the service runs as a
        // plain background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showForegroundNotification() {
        val builder =
            NotificationCompat.Builder(applicationContext, createNotificationChannel())
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Started screen capture")
                .setPriority(NotificationManager.IMPORTANCE_LOW)
                .setCategory(Notification.CATEGORY_SERVICE)
        startForeground(NOTIFICATION_ID, builder.build())
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val notificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_NONE
        )
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager!!.createNotificationChannel(notificationChannel)
        return channelId
    }

    /**
     * Removes the foreground notification first (true also dismisses it) and then ends the
     * service.
     */
    fun stopCapture() {
        stopForeground(true)
        stopSelf()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        println("onTaskRemoved called")
        super.onTaskRemoved(rootIntent)
        stopCapture()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A start intent without the stop action does nothing here, because the notification was
        // already posted in onCreate.
        if (intent != null && intent.action == stopAction) {
            stopCapture()
        }

        return Service.START_NOT_STICKY
    }

    /**
     * Exposes the outer service instance to bound clients.
     */
    inner class ScreenCaptureBinder : Binder() {
        fun getService(): ScreenCaptureService {
            return this@ScreenCaptureService
        }
    }
}
