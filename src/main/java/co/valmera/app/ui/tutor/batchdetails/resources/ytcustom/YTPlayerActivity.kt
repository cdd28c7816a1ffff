/*
 * Plays a YouTube video in a window protected by FLAG_SECURE and reports how many seconds were
 * actually played. onCreate reads the intent extras, adds a YouTubePlayerView to the layout and
 * inflates the custom controls. It also builds a listener that, once the player is ready, wires up
 * CustomPlayerControls and loads the video. The listener is attached and the one-second watch
 * timer started in onCreate only when isAdbEnabled returns false; otherwise a settings dialog is
 * shown, and a later onResume attaches the listener once the check passes. Each onResume also
 * checks installed apps against a stored blocked-package list, and onDestroy sends the counted
 * seconds to YoutubeAnalyticsService and stops the timer and coroutine scope.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import timber.log.Timber
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.isNotEmptyString
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractPlayerListener
import co.valmera.app.ui.common.youtube.player.utils.PlayerUtils
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService
import co.valmera.app.utils.HarmfulAppChecker
import co.valmera.app.utils.HarmfulAppChecker.HarmfulAppCallback
import co.valmera.se.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_y_t_player.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class YTPlayerActivity : BaseActivity() {

    companion object {
        /**
         * Keys shared by newIntent, readIntentExtras and the analytics intent; PARAM_DURATION is
         * only written here, for YoutubeAnalyticsService.
         */
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_SOURCE_ID = "PARAM_SOURCE_ID"
        const val PARAM_DURATION = "PARAM_DURATION"
        const val PARAM_HTML = "PARAM_HTML"
        const val PARAM_SPEED = "PARAM_SPEED"

        /**
         * Null strings are stored as they are; readIntentExtras later turns missing values into
         * empty strings.
         */
        fun newIntent(context: Context, isHtml: Boolean, isSpeedControl: Boolean, videoId: String?, sourceId: String?, source: String?): Intent {
            return Intent(context, YTPlayerActivity::class.java).putExtra(PARAM_VIDEO_ID, videoId).putExtra(PARAM_SOURCE_ID, sourceId).putExtra(PARAM_SOURCE, source).putExtra(PARAM_HTML, isHtml).putExtra(PARAM_SPEED, isSpeedControl)
        }

        /** Same as newIntent (callers' name): html player flag, speed control flag, video id, source id, source. */
        fun createIntent(context: Context, isHtml: Boolean, isSpeedControl: Boolean, videoId: String?, sourceId: String?, source: String?): Intent =
            newIntent(context, isHtml, isSpeedControl, videoId, sourceId, source)
    }

    private var youTubePlayerView: YouTubePlayerView? = null
    private var customControlsView: View? = null

    /**
     * Set by the controls through setPlaying and read on every timer tick, so only seconds with
     * playback reported as running are counted.
     */
    private var isPlaying = false
    private var watchedSeconds = 0
    private var timerDisposable: Disposable? = null

    /**
     * Runs its coroutines on the main thread; it is cancelled in onDestroy, which makes isActive
     * false in the harmful-app callback, so no warning dialog is shown after that.
     */
    private val scope: CoroutineScope = MainScope()
    private var isHtml = false
    private var isSpeedControl = false
    private var videoId: String? = null
    private var sourceId: String? = null
    private var source: String? = null

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Stays null until onReady, so pause and play calls made before then do nothing.
     */
    private var youTubePlayer: YouTubePlayer? = null
    private var playerListener: AbstractPlayerListener? = null
    private var customControls: CustomPlayerControls? = null

    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and keeps the window's content out of screen recordings
        // and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_y_t_player)

        // Must run before the isHtml branch below reads dataManager, because a lateinit property
        // throws if it is read before injection.
        injectDependencies()
        readIntentExtras()
        youTubePlayerView = YouTubePlayerView(this)

        layout_yt_root.addView(
            youTubePlayerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        if (isHtml) {
            youTubePlayerView?.setCustomHtml(dataManager.getYoutubeHtml())
        } else
            youTubePlayerView?.setCustomHtml(null)

        // The player view follows the activity lifecycle
        youTubePlayerView?.let { lifecycle.addObserver(it) }

        customControlsView = youTubePlayerView?.inflateCustomPlayerUi(R.layout.layout_custom_ytplayer)
        // CustomPlayerControls is only built in onReady when this view is non-null.
        if (customControlsView == null) {
            showToast("Something Went Wrong !!")
            onBackPressed()
        }
        // The listener also implements PlaybackStateListener and passes itself to
        // CustomPlayerControls, so the controls report play state back through setPlaying.
        playerListener = object : AbstractPlayerListener(), CustomPlayerControls.PlaybackStateListener {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YTPlayerActivity.youTubePlayer = youTubePlayer
                // Both views are needed; if either is null, customControls stays null and neither
                // listener below is registered.
                customControls = youTubePlayerView?.let { playerView ->
                    customControlsView?.let { controlsView ->
                        CustomPlayerControls(this@YTPlayerActivity, controlsView, youTubePlayer, playerView, this, isSpeedControl)
                    }
                }

                customControls?.let { controls ->
                    youTubePlayer.addListener(controls)
                    this@YTPlayerActivity.youTubePlayerView?.addFullScreenListener(controls)
                }

                if (isNotEmptyString(videoId)) {
                    PlayerUtils.loadVideo(youTubePlayer, lifecycle, videoId!!, 0f)
                }
            }

            override fun setPlaying(isPlaying: Boolean) {
                this@YTPlayerActivity.isPlaying = isPlaying
            }
        }

        // With ADB on, nothing is attached or started here; onResume sets pausedForAdb and
        // attaches the listener once ADB is off.
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
        } else {
            attachPlayerListener()
            startWatchTimer()
        }

    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }

    private fun readIntentExtras() {
        // Missing extras become empty strings, so videoId is never null afterwards and the !! in
        // onReady holds whenever isNotEmptyString passes.
        videoId = intent?.getStringExtra(PARAM_VIDEO_ID) ?: ""
        source = intent?.getStringExtra(PARAM_SOURCE) ?: ""
        sourceId = intent?.getStringExtra(PARAM_SOURCE_ID) ?: ""
        isHtml = intent?.getBooleanExtra(PARAM_HTML, false) ?: false
        isSpeedControl = intent?.getBooleanExtra(PARAM_SPEED, false) ?: false
    }

    // Counts the seconds during which the video is playing
    private fun startWatchTimer() {
        // timer(1s).repeat() emits once a second without end; results are delivered on the main
        // thread, so isPlaying and watchedSeconds are only touched there. For example, 90 seconds
        // of playback gives watchedSeconds = 90.
        timerDisposable = (Observable.timer(1L, TimeUnit.SECONDS).repeat())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isPlaying) {
                    watchedSeconds++
                    Log.i("Duration Watched", watchedSeconds.toString())
                }
            }
    }

    private fun attachPlayerListener() {
        playerListener?.let {
            youTubePlayerView?.addPlayerListener(it)
        }
    }

    /**
     * Set when onResume finds ADB enabled, so the next resume without ADB attaches the player
     * listener exactly once.
     */
    private var pausedForAdb: Boolean = false

    private var dialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * The dialog is built once and reused. It cannot be cancelled, so its only exit is the button,
     * which opens developer settings and finishes this activity.
     */
    override fun showDeveloperSettingsDialog() {
        if (dialog == null) {
            dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Alert!")
                .setMessage(R.string.label_content_dialog)
                .setPositiveButton("Go To Setting") { _, _ ->
                    startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                    finish()
                }
                .create()
        }

        // Keeps a repeated onResume from showing the same dialog twice.
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // ADB is rechecked on every resume; when it is on, playback is paused and the dialog is
        // brought back.
        if (isAdbEnabled()) {
            pausedForAdb = true
            youTubePlayer?.pause()
            showDeveloperSettingsDialog()
        } else {
            dismissSettingsDialog()
            if (pausedForAdb) {
                pausedForAdb = false
                attachPlayerListener()
            }
            youTubePlayer?.play()
        }
        // Runs on every resume, whichever ADB branch was taken.
        loadBlockedPackages()
    }


    /**
     * Reads a JSON array of package names, for example ["a.b","c.d"], which parses to a
     * two-element list. A missing or empty value skips the check, and a parse failure is logged to
     * Crashlytics instead of being thrown.
     */
    private fun loadBlockedPackages() {
        val json = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
            .getString("packages", null)
        if (isNotEmptyString(json)) {
            try {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                val packages: ArrayList<String> = Gson().fromJson<ArrayList<String>>(json, type)
                onBlockedPackagesFetched(packages)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log(e.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    /**
     * Each call starts a new coroutine. A non-empty result logs a "recording" event with the names
     * joined by ", ", pauses playback and shows a warning that cannot be cancelled and whose
     * button finishes the activity. An empty result only logs.
     */
    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        super.onBlockedPackagesFetched(blockedPackages)
        scope.launch {
            val harmfulAppChecker = HarmfulAppChecker(this@YTPlayerActivity)
            harmfulAppChecker.checkForHarmfulApps(blockedPackages, object : HarmfulAppCallback {
                override fun result(harmfulPackageNames: List<String>) {
                    if (isActive && harmfulPackageNames.isNotEmpty()) {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(this@YTPlayerActivity)
                        val params = Bundle()
                        params.putString("app_name", harmfulPackageNames.joinToString())
                        firebaseAnalytics.logEvent("recording", params)
                        youTubePlayer?.pause()
                        AlertDialog.Builder(this@YTPlayerActivity).setTitle("Warning")
                            .setMessage(
                                "Please uninstall following app(s) to use this feature:\n" +
                                        harmfulPackageNames.joinToString("\n")
                            )
                            .setCancelable(false)
                            .setPositiveButton("Okay") { dialog, _ ->
                                dialog?.dismiss()
                                finish()
                            }
                            .show()
                    } else {
                        Timber.v("No harmful Package Found!")
                    }

                }
            })
        }
    }

    /**
     * In fullscreen, Back leaves fullscreen and resets the controls' flag instead of closing the
     * activity.
     */
    override fun onBackPressed() {
        if (youTubePlayerView?.isFullScreen() == true) {
            youTubePlayerView?.exitFullScreen()
            customControls?.fullscreen = false
        } else
            super.onBackPressed()
    }


    /**
     * Nothing is sent at zero. Source and sourceId are added only when non-empty, and the duration
     * is sent as a string, so 42 becomes "42". The counter is reset so a repeated call sends
     * nothing.
     */
    private fun sendWatchDurationAnalytics() {
        if (watchedSeconds > 0) {
            val intent = Intent(this, YoutubeAnalyticsService::class.java)
            intent.putExtra(PARAM_VIDEO_ID, videoId)
            if (isNotEmptyString(source))
                intent.putExtra(PARAM_SOURCE, source)
            if (isNotEmptyString(sourceId))
                intent.putExtra(PARAM_SOURCE_ID, sourceId)
            intent.putExtra(PARAM_DURATION, watchedSeconds.toString())
            this.startService(intent)
            watchedSeconds = 0
        }
    }

    /**
     * Landscape means fullscreen and any other orientation exits it. Before onReady builds the
     * controls, customControls is null and neither branch touches the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        customControls?.fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (customControls?.fullscreen == true) {
            youTubePlayerView?.enterFullScreen()
        } else if (customControls != null) {
            youTubePlayerView?.exitFullScreen()
        }
        super.onConfigurationChanged(newConfig)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The count is sent before the timer is disposed, so it includes every tick delivered up
        // to destruction.
        sendWatchDurationAnalytics()
        timerDisposable?.dispose()
        scope.cancel()
    }

}
