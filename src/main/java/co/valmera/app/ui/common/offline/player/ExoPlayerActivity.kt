/*
 * Plays one video item in ExoPlayer, either from a finished download or as an HLS stream, and
 * enforces viewing limits while it plays. onCreate reads the type extra to choose offline or
 * streamed mode, then initPlayer builds the player and media source, binds the controller views,
 * wires the listeners and starts the one-second restriction timer, in that order. The timer adds
 * to watchedSeconds while `playing` is true, and that total drives the duration-limit dialog and
 * the remaining time sent to SubscriberUpdateService. exitPlayer is the shared shutdown path: it
 * reports progress for offline content, releases the player, cancels the coroutine scope and
 * finishes. Blocked package lists stored in shared preferences are checked at create time and
 * again on every resume.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Rational
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.ui.common.utils.callbacks.DialogCallback
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.HarmfulAppChecker
import co.valmera.app.utils.RevolveTextView
import co.valmera.se.R

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Acts as its own touch listener for the rewind and fast-forward buttons, and as a player listener
 * so that onIsPlayingChanged keeps `playing` in step with ExoPlayer.
 */
class ExoPlayerActivity : BaseActivity(),
    View.OnTouchListener, Player.EventListener {

    private var content: OfflineContent? = null

    private var player: SimpleExoPlayer? = null

    /**
     * Allowed viewing time in milliseconds, taken from getVideoDurationAvailable only in offline
     * mode; otherwise it keeps its earlier value, starting at -1.
     */
    private var videoDurationMs: Long = -1
    /**
     * Handle to the restriction timer. It is disposed before each restart, when the restriction
     * dialog appears and in exitPlayer.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Created lazily by findViewCached on its first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var restrictionDialog: ConfirmDialog? = null

    /**
     * Runs the harmful-app check. exitPlayer cancels it, and onBlockedPackagesFetched ignores
     * results that arrive after that.
     */
    private var scope = MainScope()
    /**
     * Played seconds counted by the timer. Nothing in this class resets it, so the total carries
     * over when initPlayer rebuilds the player.
     */
    private var watchedSeconds: Long = 0

    /**
     * Set when onResume finds ADB on, so that the next resume without ADB rebuilds the player
     * through initPlayer.
     */
    private var resumeAfterRestriction = false

    /**
     * Set to true just before entering picture-in-picture and then mirrored from
     * onPictureInPictureModeChanged. onPause skips pausing while it is true, and onStop reads it
     * to decide whether to save progress.
     */
    private var inPipMode = false

    /**
     * True when PARAM_TYPE is absent or -1. Any other value selects the HLS stream path and turns
     * off every SubscriberUpdateService report.
     */
    private var offline: Boolean = true

    private var downloadManager: OfflineDownloadManager? = null

    /**
     * Rebuilt by setupSpeedMenu on every initPlayer. currentSpeedOption survives those rebuilds,
     * so the chosen speed is applied again to the new player.
     */
    private var speedPopup: PopupWindow? = null
    private var speedOptions: ArrayList<SpeedOption> = arrayListOf()
    private var currentSpeedOption: SpeedOption? = null

    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and out of capture on non-secure
        // displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.exoplayer_activity)
        // Built once and reused. showRestrictionDialog checks isVisible so that repeated timer
        // ticks do not show it more than once.
        restrictionDialog = ConfirmDialog.newInstance(
            "",
            "OK",
            getResources().getString(R.string.video_restriction_title),
            getResources().getString(R.string.video_restriction_text)
        )
        downloadManager =
            (this.application as ValmeraApplication).offlineDownloadManager
        // createIntent defaults the type to -1, so callers that do not pass a type get offline
        // mode.
        offline = intent.getIntExtra("PARAM_TYPE", -1) == -1
        // Must run before initPlayer, because setupSpeedMenu builds the popup from speedOptions.
        initSpeedOptions()
        // Returning here skips player setup. The player stays null until onResume sees ADB
        // turned off and calls initPlayer.
        if (isAdbEnabled) {
            showDeveloperSettingsDialog()
            return
        }
        initPlayer(intent)
        // Skipped on the early return above; onResume calls it anyway.
        loadBlockedPackages()
    }

    /**
     * Set by pausePlayback, resumePlayback and onIsPlayingChanged. The restriction timer counts a
     * second only while this is true.
     */
    private var playing = false

    private var videoTitleView: TextView? = null
    private var fastForwardButton: ImageView? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var qualityLayout: View? = null

    private var fullscreenLayout: View? = null

    private var speedLayout: View? = null

    private var backButton: View? = null

    private var speedText: TextView? = null
    private var fullscreenText: TextView? = null
    private var leftTimeText: TextView? = null
    private var progressBar: DefaultTimeBar? = null
    /**
     * Holds 1 for the 0.5X and 1X options and the chosen speed above that, e.g. 2.5 for "2.5X".
     */
    private var playbackSpeed = 1.0f
    private var controlView: PlayerControlView? = null
    private var fullscreen = false
    /**
     * Maps a view id to whether ACTION_DOWN was seen without a matching ACTION_UP yet.
     */
    private var touchStates: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Builds seven options in ascending speed. Index 1, "1X NORMAL", becomes the default
     * selection.
     */
    private fun initSpeedOptions() {
        speedOptions = ArrayList()
        speedOptions.add(SpeedOption(0.5f, "0.5X"))
        speedOptions.add(SpeedOption(1.0f, "1X NORMAL"))
        speedOptions.add(SpeedOption(1.25f, "1.25X"))
        speedOptions.add(SpeedOption(1.5f, "1.5X"))
        speedOptions.add(SpeedOption(2.0f, "2X"))
        speedOptions.add(SpeedOption(2.25f, "2.25X"))
        speedOptions.add(SpeedOption(2.5f, "2.5X"))
        currentSpeedOption = speedOptions.getOrNull(1)
    }

    /**
     * Starts the timer only when the duration limit or the count limit is YES; otherwise the old
     * timer is disposed and none replaces it. sentCount starts at 0 on each call, so every rebuilt
     * player can send one count update. Example: with videoDurationMs 120000, the 120th playing
     * tick gives 120000 - 120000 = 0, and the dialog appears.
     */
    private fun startRestrictionTimer() {
        timerDisposable?.dispose()
        var sentCount = 0
        if ((content?.getDurationLimited() == AppConstants.TriState.YES.value || content?.getCountLimited() == AppConstants.TriState.YES.value)) {
            // The one-second timer is resubscribed after each emission, so it ticks once per
            // second until disposed. Ticks are delivered on the main thread, so the UI and player
            // calls inside are made from there.
            timerDisposable =
                Observable.timer(1, TimeUnit.SECONDS)
                    .repeat() // repeat indefinitely
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Checked on every tick, so turning ADB on mid-playback pauses within
                        // about a second.
                        if (isAdbEnabled) {
                            pausePlayback()
                        }
                        // Seconds are counted only while the player reports it is playing, so
                        // paused or buffering time does not use up the limit. sentCount stops
                        // growing at 6; sending the count update moves it past 5.
                        if (playing) {
                            watchedSeconds++
                            if (sentCount <= 5) sentCount++
                        }
                        if (content?.getDurationLimited() == AppConstants.TriState.YES.value && (videoDurationMs - TimeUnit.SECONDS.toMillis(
                                watchedSeconds
                            )) <= 0
                        ) {
                            // showRestrictionDialog disposes this timer, so after the limit is
                            // reached no further ticks run.
                            showRestrictionDialog()
                        }
                        // On the fifth playing tick sentCount reaches 5, and the update is sent in
                        // that same tick. This happens only for offline content with the count
                        // limit set to YES.
                        if (sentCount == 5 && content?.getCountLimited() == AppConstants.TriState.YES.value && offline) {
                            sentCount++
                            sendCountUpdate()
                        }
                    }
        }
    }

    /**
     * Must run after bindControlViews, since it uses the views that method looks up. initPlayer
     * removes the activity from the old player before releasing it, so only the new player calls
     * back.
     */
    private fun setupPlayerListeners() {
        // Attach listeners to updated views
        player?.addListener(this)
        (findViewCached(R.id.player_view) as PlayerView).visibility = View.VISIBLE

        (findViewCached(R.id.player_view) as PlayerView).resizeMode =
            com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
        // Also applies the current speed to the new player by clicking the matching menu item.
        setupSpeedMenu()

        speedLayout?.setOnClickListener {
            // The popup is anchored to the controller's progress bar at the bottom of the screen.
            // The controls are hidden so they do not sit over the menu.
            speedPopup?.showAtLocation(controlView?.findViewById<DefaultTimeBar>(R.id.exo_progress), Gravity.BOTTOM, 0, 0)
            controlView?.hide()
        }

        fullscreenLayout?.setOnClickListener {
            setFullscreenMode(!fullscreen)
        }

        backButton?.setOnClickListener {
            exitPlayer()
        }

        // onTouch consumes each press and calls performClick on release, so the controller's own
        // click action still runs after the feedback animation starts.
        rewindButton?.setOnTouchListener(this)
        fastForwardButton?.setOnTouchListener(this)
    }

    /**
     * Both branches give the player view MATCH_PARENT in both directions. They differ in window
     * flags, action bar visibility, requested orientation, icon and label. onConfigurationChanged
     * also calls this method with a value derived from the new orientation.
     */
    private fun setFullscreenMode(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        val fullscreenIcon = controlView?.findViewById<ImageView>(R.id.iv_fullscreen)
        if (fullscreen) {
            fullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_fullscreen_exit
                )
            )
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            supportActionBar?.hide()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            (findViewCached(R.id.player_view) as PlayerView).layoutParams = layoutParams
            // Forces landscape while in fullscreen; the else branch forces portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fullscreen = true
            fullscreenText?.text = getString(R.string.exit_fullscreen)
        } else {
            fullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_fullscreen_enter
                )
            )
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            supportActionBar?.show()
            (findViewCached(R.id.player_view) as PlayerView).layoutParams = layoutParams
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            fullscreen = false
            fullscreenText?.text = getString(R.string.fullscreen)
        }
    }

    /**
     * Reads a JSON string array from the "packages" key of the "blocked_packages" preferences. A
     * missing or empty value skips the check. A parse failure is logged to Crashlytics, and no
     * check runs.
     */
    private fun loadBlockedPackages() {
        val preferences = this.getSharedPreferences(
            "blocked_packages",
            Context.MODE_PRIVATE
        )
        val packagesStr = preferences.getString("packages", null)
        if (!TextUtils.isEmpty(packagesStr)) {
            try {
                val typeToken = object : TypeToken<ArrayList<String>>() {}.type
                val packages: ArrayList<String> =
                    Gson().fromJson(packagesStr, typeToken)
                onBlockedPackagesFetched(packages)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance()
                    .log(e.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    /**
     * Runs the check in the main scope. The callback acts only while that coroutine is still
     * active, so a result arriving after exitPlayer cancelled the scope is ignored.
     */
    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        scope.launch {
            HarmfulAppChecker(this@ExoPlayerActivity).checkHarmfulApps(
                blockedPackages,
                object : HarmfulAppChecker.HarmfulAppCallback {
                    override fun result(harmfulPackageNames: List<String>) {
                        // When matches are found, it logs an analytics event with the comma-joined
                        // names, pauses playback and shows a non-cancelable dialog whose only
                        // button closes the player.
                        if (this@launch.isActive && harmfulPackageNames.isNotEmpty()) {
                            FirebaseAnalytics.getInstance(this@ExoPlayerActivity)
                                .logEvent("recording", Bundle().apply {
                                    putString("app_name", harmfulPackageNames.joinToString())
                                })

                            pausePlayback()
                            AlertDialog.Builder(this@ExoPlayerActivity)
                                .setTitle("Warning")
                                .setMessage("Please uninstall following app(s) to use this feature:\n${harmfulPackageNames.joinToString("\n")}")
                                .setCancelable(false)
                                .setPositiveButton(
                                    "Okay"
                                ) { dialog, _ ->
                                    dialog?.dismiss()
                                    // Finishing leads to onDestroy, which runs exitPlayer and its
                                    // progress report.
                                    this@ExoPlayerActivity.finish()
                                }
                                .show()
                        } else {
                            timber.log.Timber.v("No harmful Package Found!")
                        }
                    }
                })
        }
    }

    /**
     * Called from onCreate, from onResume after an ADB pause, and from onNewIntent. An unknown
     * abr_algorithm value shows a toast and finishes before any player is built. If no media
     * source can be made, the player is created but never prepared.
     */
    private fun initPlayer(intent: Intent?) {
        content = intent?.getSerializableExtra("PARAM_CONTENT") as OfflineContent?
        if (offline) {
            // In streaming mode this is skipped, so the earlier value, -1 at first, stays in
            // place.
            videoDurationMs = content?.getVideoDurationAvailable() ?: -1
        }
        val abrAlgorithm = intent?.getStringExtra("abr_algorithm")
        val trackSelectionFactory: ExoTrackSelection.Factory
        // A null or "default" value selects adaptive selection and "random" selects random
        // selection. Any other string ends the activity.
        if (abrAlgorithm == null || abrAlgorithm == "default") {
            trackSelectionFactory = AdaptiveTrackSelection.Factory()
        } else if (abrAlgorithm == "random") {
            trackSelectionFactory = RandomTrackSelection.Factory()
        } else {
            showToastRes(R.string.error_unrecognized_abr_algorithm)
            finish()
            return
        }

        val preferExtensionDecoders =
            intent?.getBooleanExtra("prefer_extension_decoders", false) == true
        val renderersFactory: RenderersFactory =
            (this.application as ValmeraApplication).createPlayer(preferExtensionDecoders)
        val trackSelector = DefaultTrackSelector(/* context= */ this, trackSelectionFactory)
        // Removing the listener before release stops the old player from calling
        // onIsPlayingChanged for this activity.
        player?.removeListener(this)
        player?.release()
        player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build()
        // With playWhenReady already true, playback starts once the source is prepared; onResume
        // also calls resumePlayback.
        player?.playWhenReady = true
        (findViewCached(R.id.player_view) as PlayerView).player = player
        val cacheDataSourceFactory = (this.application as ValmeraApplication).cacheDataSourceFactory
        val httpDataSourceFactory = (this.application as ValmeraApplication).httpDataSourceFactory
        val mediaSource: MediaSource?
        if (offline) {
            // Uses a plain let, so the lambda itself handles a missing download request by
            // returning null. In that case the player is left unprepared.
            mediaSource = downloadManager?.getDownloadRequest(Uri.parse(content?.path)).let {
                if (it != null) DownloadHelper.createMediaSource(
                    it,
                    cacheDataSourceFactory
                ) else null
            }
        } else {
            mediaSource = HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(content?.path))
        }
        // Only the flag is reset here. Window flags and orientation stay as they were until
        // setFullscreenMode runs again.
        fullscreen = false
        if (mediaSource != null) {
            player?.prepare(mediaSource)
            // Resumes from the stored lastSeek, or from 0 when the content has none.
            player?.seekTo(content?.lastSeek ?: 0)
        }

        // This order matters: listeners need the bound views, and the timer needs content and
        // videoDurationMs already set above.
        bindControlViews()
        setupPlayerListeners()
        startRestrictionTimer()
    }

    /**
     * Looks up the controller's children by id; an id missing from the layout leaves its field
     * null, and later uses skip it through safe calls. The "1X" speed label set here is replaced
     * when setupSpeedMenu clicks the current option.
     */
    private fun bindControlViews() {
        controlView = (findViewCached(R.id.player_view) as PlayerView).findViewById(R.id.exo_controller)
        playButton = controlView?.findViewById(R.id.exo_play)
        pauseButton = controlView?.findViewById(R.id.exo_pause)
        rewindButton = controlView?.findViewById(R.id.exo_rew)
        fastForwardButton = controlView?.findViewById(R.id.exo_ffwd)
        fullscreenLayout = controlView?.findViewById(R.id.ll_fullscreen)
        progressBar = controlView?.findViewById(R.id.exo_progress)
        backButton = controlView?.findViewById(R.id.iv_back)
        qualityLayout = controlView?.findViewById(R.id.ll_quality)
        speedLayout = controlView?.findViewById(R.id.ll_speed)
        videoTitleView = controlView?.findViewById(R.id.tv_video_title)
        leftTimeText = controlView?.findViewById(R.id.tv_left_time)
        fullscreenText = controlView?.findViewById(R.id.tv_fullscreen_state)
        speedText = controlView?.findViewById(R.id.tv_speed)
        videoTitleView?.text = content?.getTitle()
        speedText?.text = getString(R.string.speed, "1X")
        // Same view as leftTimeText. It and the quality layout are hidden.
        controlView?.findViewById<TextView>(R.id.tv_left_time)?.visibility = visibilityOf(false)
        qualityLayout?.visibility = visibilityOf(false)
        (findViewCached(R.id.player_view) as PlayerView).useController = true
    }

    /**
     * Returns without a popup when the layout has no speed control. The popup is focusable and has
     * a transparent background, so a touch outside it closes it. Each item gets the id index plus
     * a random base: with base 40 the seven items get ids 40 to 46.
     */
    private fun setupSpeedMenu() {
        if (speedLayout == null) return
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.horizontal_popup_menu, null)
        speedPopup = PopupWindow(
            popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        speedPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val id = randomId()
        // The listener gets a lookup from index to option, the selection callback, the same base
        // id and the popup.
        val menuItemClick = PopupMenuClickListener({ index ->
            speedOptions.getOrNull(index)
        }, { position: SpeedOption? -> selectSpeed(position) }, id, speedPopup)
        var activeSpeedView: View? = null
        // Cleared first because this runs again on every initPlayer.
        popupView.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()
        for ((index, speedOption) in speedOptions.withIndex()) {
            val speedView = inflater.inflate(
                R.layout.menu_item_simple_tv, popupView.findViewById<LinearLayout>(R.id.menu_container), false
            )
            speedView.setId(index + id)
            (speedView as? TextView)?.text = speedOption.getLabel()
            speedView.setOnClickListener(menuItemClick)
            popupView.findViewById<LinearLayout>(R.id.menu_container)?.addView(speedView)
            // Matched with ==, so the item whose option equals currentSpeedOption is the one
            // clicked below.
            if (speedOption == currentSpeedOption) activeSpeedView = speedView
        }
        // Runs the same click handler a user tap would, for the currently selected option.
        activeSpeedView?.performClick()
    }

    /**
     * A null option is ignored. A null speed falls back to PlaybackParameters.DEFAULT. The label
     * is cut at its first space, so "1X NORMAL" shows as "1X".
     */
    private fun selectSpeed(position: SpeedOption?) {
        if (position != null) {
            player?.setPlaybackParameters(position.getSpeed()?.let { PlaybackParameters(it) } ?: PlaybackParameters.DEFAULT)
            if ((position.getSpeed() ?: 1.0f) <= 1)
                playbackSpeed = 1f
            else playbackSpeed = position.getSpeed() ?: 1.0f
            speedText?.text = getString(R.string.speed, position.getLabel()?.split(" ")?.getOrNull(0))
            currentSpeedOption = position
        }
    }

    /**
     * Sets `playing` to false right away, so the timer stops counting before the player reports
     * its state change.
     */
    private fun pausePlayback() {
        (findViewCached(R.id.rotationView) as RevolveTextView).clearText()
        player?.playWhenReady = false
        playing = false
    }

    /**
     * Starts the RevolveTextView animation, which pausePlayback clears.
     */
    private fun resumePlayback() {
        (findViewCached(R.id.rotationView) as RevolveTextView).startRevolve()
        player?.playWhenReady = true
        playing = true
    }

    override fun onResume() {
        super.onResume()
        // With ADB on, it marks the player for a rebuild, pauses and shows the developer-settings
        // dialog.
        if (isAdbEnabled) {
            resumeAfterRestriction = true
            pausePlayback()
            showDeveloperSettingsDialog()
        } else {
            dismissSettingsDialog()
            if (resumeAfterRestriction) {
                resumeAfterRestriction = false
                // Uses the activity's intent. onNewIntent passes its own intent to initPlayer
                // without calling setIntent, so this rebuild uses the intent the activity holds.
                initPlayer(intent)
            }
            // Every resume without ADB forces playback on, including the first one after onCreate,
            // unless the duration limit has been reached.
            val limitReached = content?.getDurationLimited() == AppConstants.TriState.YES.value &&
                (videoDurationMs - TimeUnit.SECONDS.toMillis(watchedSeconds)) <= 0
            // Example: with videoDurationMs 60000 and watchedSeconds 60, the difference is 0, so
            // playback stays paused.
            if (!limitReached) resumePlayback()
        }
        // Also runs while the ADB dialog is showing.
        loadBlockedPackages()
    }

    override fun onPause() {
        super.onPause()
        // Skipped in picture-in-picture, so the video keeps playing in the small window.
        if (!inPipMode) pausePlayback()
    }

    /**
     * Always pauses, even in picture-in-picture. Progress is saved only for offline,
     * duration-limited content that was in picture-in-picture.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
        if (offline) {
            if (inPipMode && content?.getDurationLimited() == AppConstants.TriState.YES.value)
                sendSaveProgress()
        }
    }

    /**
     * Pauses playback and stops the timer, then shows the dialog once. Dismissing it leaves
     * playback paused; the positive action closes the player.
     */
    private fun showRestrictionDialog() {
        pausePlayback()
        timerDisposable?.dispose()
        restrictionDialog?.let {
            if (it.isVisible.not()) {
                it.setCallback(object : DialogCallback {
                    override fun onNegativeClick() {
                        it.dismiss()
                    }

                    override fun onPositiveClick() {
                        it.dismiss()
                        exitPlayer()
                    }
                })
                it.show(supportFragmentManager, ConfirmDialog.TAG)
            }
        }
    }

    /**
     * Requires API 26 and the picture-in-picture feature, and uses a 2:1 window. inPipMode is set
     * before entering because onPause follows this callback and would otherwise pause playback.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(2, 1))
                .build()
            inPipMode = true
            enterPictureInPictureMode(params)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // The controller is disabled in picture-in-picture and turned back on when the activity
        // leaves it.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPipMode = isInPictureInPictureMode

        (findViewCached(R.id.player_view) as PlayerView).useController = !isInPictureInPictureMode
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the player for the new intent's content, and restarts the timer with it.
        initPlayer(intent)
    }

    override fun onBackPressed() {
        // Replaces default back handling, so leaving always goes through the reporting and release
        // in exitPlayer.
        exitPlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape means fullscreen; portrait or any other orientation means not fullscreen.
        fullscreen = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            true
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            false
        } else false
        setFullscreenMode(fullscreen)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Type 2 report. PARAM_DURATION is the remaining allowance: 300000 - 90 × 1000 = 210000 ms
     * after 90 played seconds. The current position goes out as the last seek.
     */
    private fun sendSaveProgress() {
        val inte = Intent(this, SubscriberUpdateService::class.java)
        inte.putExtra("PARAM_TYPE", 2)
        inte.putExtra("PARAM_ID", content?.id)
        inte.putExtra(
            "PARAM_TIME_STAMP",
            DateUtils.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
        )
        inte.putExtra("PARAM_DURATION", videoDurationMs - TimeUnit.SECONDS.toMillis(watchedSeconds))
        inte.putExtra("PARAM_LAST_SEEK", player?.currentPosition)
        startService(inte)
    }

    /**
     * Type 1 report sending the available count minus one, e.g. 3 becomes 2. A null count sends 0.
     */
    private fun sendCountUpdate() {
        val inte = Intent(this, SubscriberUpdateService::class.java)
        inte.putExtra("PARAM_TYPE", 1)
        inte.putExtra("PARAM_ID", content?.id)
        inte.putExtra(
            "PARAM_TIME_STAMP",
            DateUtils.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
        )
        inte.putExtra(
            "PARAM_COUNT",
            (content?.getVideoCountAvailable() ?: 1) -1
        )
        startService(inte)
    }

    /**
     * Type 3 report carrying only the current playback position.
     */
    private fun sendSeekUpdate() {
        val inte = Intent(this, SubscriberUpdateService::class.java)
        inte.putExtra("PARAM_TYPE", 3)
        inte.putExtra("PARAM_ID", content?.id)
        inte.putExtra(
            "PARAM_TIME_STAMP",
            DateUtils.getCurrentTimeStamp("yyyy-MM-dd\\'T\\'HH:mm:ss.SSS\\'Z\\'")
        )
        inte.putExtra("PARAM_LAST_SEEK", player?.currentPosition)
        startService(inte)
    }

    override fun onDestroy() {
        // Also runs when the system destroys the activity, so reporting and release happen there
        // too.
        exitPlayer()
        super.onDestroy()
    }

    /**
     * For offline content it reports remaining time when the duration limit is YES, and only the
     * seek position otherwise. The timer is stopped, the player released and the harmful-app scope
     * cancelled before finishing with RESULT_OK.
     */
    private fun exitPlayer() {
        pausePlayback()
        if (offline) {
            if (content?.getDurationLimited() == AppConstants.TriState.YES.value)
                sendSaveProgress()
            else
                sendSeekUpdate()
        }
        timerDisposable?.dispose()
        player?.release()
        setResult(
            Activity.RESULT_OK, Intent()
        )
        scope.cancel()
        finish()
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        // ExoPlayer callback that keeps the timer's `playing` flag in step with buffering, ending
        // and other player-driven changes.
        this.playing = playing
    }

    private fun randomId(): Int {
        // Returns 7 to 106: Math.random is in [0, 1), times 100 plus 7 is in [7, 107), and toInt
        // truncates.
        return (Math.random() * 100 + 7).toInt()
    }

    /**
     * ACTION_DOWN records the press and consumes the event. ACTION_UP acts only after a recorded
     * press, then clears it. Every other action returns false.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view?.id?.let { touchStates[it] = true }
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (view != null && touchStates[view.id] == true) {
                    touchStates[view.id] = false
                    // Update UI
                    animateTouchFeedback(view)
                    view.performClick() // Perform a typical click action
                    return true
                }
            }
        }
        return false
    }

    /**
     * Fades the step label in and out over 1500 ms while the button icon swaps to a blank version
     * and turns 45 degrees. Fast-forward animates only before the end of the media. With no
     * player, the MAX_VALUE and MIN_VALUE defaults make that test false. Rewind animates when the
     * position is above 0, and also when there is no player, because of the MAX_VALUE default.
     */
    private fun animateTouchFeedback(view: View) {
        ValueAnimator().apply {
            // Eight keyframes give alpha 0 → 1, a hold, then back to 0.
            setFloatValues(0f, 0.3f, 0.7f, 1f, 1f, 0.7f, 0.3f, 0f)
            duration = 1500
            if (view.id == fastForwardButton?.id) {
                val duration = (player?.currentPosition ?: Long.MAX_VALUE)
                if (duration <
                    (player?.getDuration() ?: Long.MIN_VALUE)
                ) {
                    fastForwardButton?.let { button ->
                        fastForwardButton?.setImageResource(R.drawable.ic_fforward_blank)
                        button.startAnimation(
                            createRotateAnimation(
                                button,
                                R.drawable.ic_fforward,
                                toDegrees = 45f
                            )
                        )
                    }
                    addUpdateListener { valueAnimator ->
                        controlView?.findViewById<TextView>(R.id.tv_incr_val)?.alpha =
                            valueAnimator.animatedValue as? Float ?: 0f
                    }
                    start()
                }
            } else if (view.id == rewindButton?.id) {
                if ((player?.currentPosition ?: Long.MAX_VALUE) > 0L) {
                    rewindButton?.let { button ->
                        rewindButton?.setImageResource(R.drawable.ic_rewind_blank)
                        button.startAnimation(
                            createRotateAnimation(
                                button,
                                R.drawable.ic_rewind,
                                toDegrees = -45f
                            )
                        )
                    }
                    addUpdateListener { valueAnimator ->
                        controlView?.findViewById<TextView>(R.id.tv_dcr_val)?.alpha =
                            valueAnimator.animatedValue as? Float ?: 0f
                    }
                    start()
                }
            }
        }
    }

    /**
     * Rotates about the view's center, and fillAfter keeps the turned pose. startOffset delays the
     * cleanup after the rotation ends: with the defaults, 200 ms of rotation, then 100 ms later
     * the animation is cleared and the given icon is restored.
     */
    private fun createRotateAnimation(
        button: ImageView?,
        drawableResId: Int,
        duration: Long = 200L,
        startOffset: Long = 100L,
        fromDegrees: Float = 0f,
        toDegrees: Float
    ): Animation {
        val rotateAnimation = RotateAnimation(
            fromDegrees, toDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.duration = duration
            fillAfter = true
            interpolator = AccelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    button?.postDelayed({
                        button.animation = null
                        button.setImageResource(drawableResId)
                    }, startOffset)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        return rotateAnimation
    }


    /**
     * Stores the first lookup for each id and returns it afterwards. The cache is never cleared,
     * so each cached view must stay the same view for the activity's lifetime.
     */
    fun findViewCached(viewId: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(viewId) { findViewById(viewId) }
    }

    companion object {
        /**
         * Puts the content and the type under the keys that onCreate and initPlayer read. The
         * default -1 selects offline mode.
         */
        fun createIntent(context: Context, content: OfflineContent, type: Int? = -1): Intent {
            return Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", content)
                .putExtra("PARAM_TYPE", type)
        }

    }
}
