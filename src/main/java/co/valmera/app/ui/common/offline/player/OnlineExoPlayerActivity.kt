/*
 * Plays one online video with ExoPlayer in a window protected from screen capture, and meters how
 * long and how often it is watched. A launch intent, or a deep link whose path carries a Base64
 * URL, supplies the content model. initPlayer then builds the player, media source and controls,
 * and starts a one-second timer that adds up speed-weighted watch time, reports one view count and
 * shows a restriction dialog once the allowed duration is spent. Speed and resolution popups drive
 * the player's parameters and track selector. Sampling mode stops playback at a fixed position and
 * shows a countdown label, and on exit progress goes to the presenter while the sampling settings
 * are returned as the result.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.util.Rational
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.offline.manager.TrackMapper
import co.valmera.app.ui.common.utils.*
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.HarmfulAppChecker
import co.valmera.app.utils.RevolveTextView
import co.valmera.se.R

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The activity is its own touch listener for the seek buttons and its own player listener. It also
 * serves as the presenter's view through PlayerContract, which lets the presenter flip the playing
 * flag through setPlaying.
 */
class OnlineExoPlayerActivity : BaseActivity(), View.OnTouchListener, PlayerContract,
    Player.EventListener {

    /**
     * Injected in injectPresenter. onResume checks isInitialized on it to tell whether setup ever
     * ran, because onCreate returns early without injecting when isAdbEnabled is true.
     */
    @Inject
    lateinit var presenter: PlayerPresenter<PlayerContract>

    /**
     * Set to the label of the last resolution the user picked in selectTrackOption.
     */
    private var selectedTrackLabel: String? = null
    /**
     * Read from the "PARAM_CONTENT" extra on every initPlayer call. It supplies the URL, title,
     * resume position, watch limits and the ids used in progress reports.
     */
    private var content: ContentBaseModel? = null
    /**
     * Recreated by initPlayer, which releases any previous instance first. Every other use goes
     * through safe calls, so code running before it is built does nothing.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Set only when a resolution is chosen. setupTrackMenu compares the options against it to
     * decide which item to click by default.
     */
    private var selectedTrack: TrackOption? = null

    /**
     * True when the intent asks for sampling. The seek bar, time texts and seek buttons are then
     * disabled or hidden, and playback ends at samplingDuration.
     */
    private var samplingEnabled: Boolean = false
    /**
     * Controls whether the quality and speed menus appear. It starts from the
     * "PARAM_SHOW_DECORATION" extra and is forced to false while sampling.
     */
    private var showDecoration = true
    /**
     * Cleared on the first STATE_READY so the track list and quality menu are built only once per
     * activity.
     */
    private var isFirstReady = true
    /**
     * True when content.videoMaxCount is set and is not -1. Only then does the timer send the
     * one-off view count.
     */
    private var videoCountLimited = false
    /**
     * True when content.videoMaxDuration is set and is not -1. Only then does used time end
     * playback and get reported as a duration.
     */
    private var videoDurationLimited = false
    /**
     * Gates watch-time accounting in the timer. It is set by pausePlayback, resumePlayback and the
     * presenter through setPlaying.
     */
    private var playing: Boolean = false
    /**
     * Mirrors the current fullscreen state so the fullscreen button can toggle it.
     */
    private var fullscreen: Boolean = false
    /**
     * Set just before entering picture-in-picture and updated by the system callback. While it is
     * true, onPause keeps the video playing.
     */
    private var inPipMode = false
    /**
     * Set when onResume finds isAdbEnabled true, so the next clean onResume rebuilds the player or
     * runs the skipped first-time setup.
     */
    private var resumeAfterRestriction = false
    /**
     * Allowed viewing time in milliseconds, taken from content.videoDurationAvailable, with 0 when
     * the value is missing.
     */
    private var videoDurationMs: Long = 0
    /**
     * Whole seconds of speed-weighted viewing since the last progress save. sendSaveProgress
     * resets it to 0.
     */
    private var watchedSeconds: Long = 0
    /**
     * Carries the sub-second remainder between timer ticks so fractional speeds are not lost. It
     * always stays between 0 and 1.
     */
    private var watchedFraction = 0f
    /**
     * Seconds of watch time credited per one-second tick while playing. selectSpeed never lets it
     * go below 1.
     */
    private var playbackSpeed = 1.0f
    /**
     * Subscription for the one-second restriction timer. It is disposed on re-init, on the
     * restriction dialog and on exit.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Maps a view id to whether an ACTION_DOWN landed on it. An ACTION_UP triggers a click only
     * after a matching down.
     */
    private val touchStates: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Restarted on each STATE_READY and cancelled on every state change. Its ticks refresh the
     * sampling countdown label.
     */
    private var countdownTimer: PlaybackCountdownTimer? = null

    /**
     * Position in milliseconds at which sampling playback stops. It comes from the
     * "PARAM_SAMPLING_DURATION" extra.
     */
    private var samplingDuration: Long = 0

    /**
     * The speed shown as selected. setupSpeedMenu clicks the matching item so the player and label
     * agree with it.
     */
    private var currentSpeedOption: SpeedOption? = null
    private var speedOptions = arrayListOf<SpeedOption>()
    private var speedPopup: PopupWindow? = null
    private var trackPopup: PopupWindow? = null
    /**
     * Video tracks the renderer can handle, in menu order. populateTrackOptions fills the list and
     * the menu position indexes into it.
     */
    private val trackOptions = arrayListOf<TrackOption>()
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Main-thread scope for the harmful-app check. exitPlayer cancels it, and the callback checks
     * isActive so late results are dropped.
     */
    private val scope = MainScope()
    /**
     * Built once in setupPlayerScreen and reused. showRestrictionDialog only shows it when it is
     * not already visible.
     */
    private var restrictionDialog: ConfirmDialog? = null

    private var qualityLayout: LinearLayout? = null
    private var speedLayout: LinearLayout? = null
    private var fullscreenLayout: LinearLayout? = null
    private var backButton: ImageView? = null
    private var controlView: PlayerControlView? = null
    private var progressBar: DefaultTimeBar? = null

    private var videoTitleView: TextView? = null
    private var leftTimeText: TextView? = null
    private var fullscreenText: TextView? = null
    private var speedText: TextView? = null
    private var positionText: TextView? = null
    private var durationText: TextView? = null

    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var fastForwardButton: ImageView? = null


    /**
     * Turns a deep link into the same extras a normal launch would carry, so the rest of setup
     * reads one format. Path segment 2 is a Base64 URL, segment 3 the title, segment 4 a sampling
     * length in ms. For example, a path with five segments and 30000 last yields sampling enabled
     * at 30000 ms.
     */
    private fun parseIntentContent() {

        // Shows a toast and finishes. setupPlayerScreen checks isFinishing right after parsing and
        // stops there.
        fun showError() {
            showToast("Error loading!!")
            finish()
        }

        // Only ACTION_VIEW intents are parsed. Other intents are expected to already carry the
        // "PARAM_CONTENT" extra.
        intent?.takeIf { it.action == Intent.ACTION_VIEW }?.let { intent ->
            try {
                // A link with three or fewer path segments has no URL segment, so it falls through
                // to showError.
                intent.data?.pathSegments?.takeIf { it.size > 2 }?.let { pathSegments ->
                    val content = ContentBaseModel()
                    content.url = String(
                        Base64.decode(pathSegments[2], Base64.DEFAULT),
                        Charset.forName("UTF-8")
                    )
                    if (pathSegments.size > 3) content.name = pathSegments[3]
                    if (pathSegments.size > 4) {
                        // A non-numeric segment makes toLong throw, which the catch turns into the
                        // error path. Zero or negative values leave sampling off.
                        pathSegments[4]?.toLong()?.takeIf { it > 0 }?.let { duration ->
                            intent.putExtra("PARAM_SAMPLING_DURATION", duration)
                            intent.putExtra("PARAM_SAMPLING_ENABLED", true)
                        }
                    }
                    // Written back onto the activity's own intent, where initPlayer and
                    // bindControlViews later read it.
                    intent.putExtra("PARAM_CONTENT", content as Serializable)
                } ?: showError()
            } catch (e: Exception) {
                CommonUtils.logException(e)
                showError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes the system treat the window as secure, which keeps the video out of
        // screenshots and non-secure displays. It is set before any content is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.exoplayer_activity)

        // Setup is skipped entirely while isAdbEnabled is true. onResume then marks
        // resumeAfterRestriction, and the next clean resume calls setupPlayerScreen.
        if (isAdbEnabled) {
            showDeveloperSettingsDialog()
            return
        }
        setupPlayerScreen()
    }

    private fun setupPlayerScreen() {
        // Injection has to come before parsing, because presenter must exist before any later
        // callback uses it.
        injectPresenter()
        parseIntentContent()
        // showError in parseIntentContent finishes the activity, and building a player after that
        // would be wasted.
        if (isFinishing) return
        showDecoration = intent?.getBooleanExtra("PARAM_SHOW_DECORATION", true) ?: true
        // Covers the player until the first STATE_READY hides it.
        findViewById<View>(R.id.blank_view).visibility = View.VISIBLE

        restrictionDialog = ConfirmDialog.newInstance(
            "", "OK",
            resources.getString(R.string.video_restriction_title),
            resources.getString(R.string.video_restriction_text)
        )
        initSpeedOptions()
        initPlayer(intent)
    }

    private fun injectPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Runs on every countdown tick with the player position in ms. For example, samplingDuration
     * 30000 and position 12000 show 18000 ms as free time. At 30000 or more the player exits.
     * Unknown positions and non-sampling sessions are ignored.
     */
    private fun updateSamplingLabel(currentTime: Long) {
        if (currentTime != AppConstants.PLAYER_POSITION_UNKNOWN && samplingEnabled) {
            progressBar?.isEnabled = false
            leftTimeText?.text = getString(
                R.string.free_time,
                formatDuration(samplingDuration - currentTime)
            )
            if (currentTime >= samplingDuration) exitPlayer()
        }
    }

//=============================================================================================================================================================================================================
// Timing restriction handling

    private fun initSpeedOptions() {
        // The list order is the menu order. Index 1, "1X NORMAL", is the default selection.
        speedOptions = arrayListOf(
            SpeedOption(0.5f, "0.5X"),
            SpeedOption(1f, "1X NORMAL"),
            SpeedOption(1.25f, "1.25X"),
            SpeedOption(1.5f, "1.5X"),
            SpeedOption(2f, "2X"),
            SpeedOption(2.25f, "2.25X"),
            SpeedOption(2.5f, "2.5X")
        )
        currentSpeedOption = speedOptions[1]
    }

    /**
     * Each emission comes about one second after the previous one. While playing, playbackSpeed is
     * added to watchedFraction and whole seconds move into watchedSeconds. At 1.5x, tick one gives
     * fraction 1.5, so one second is credited and 0.5 kept. Tick two gives 2.0, so two seconds are
     * credited. That is three seconds in two ticks.
     */
    private fun startRestrictionTimer() {

        // Counts playing ticks up to 6. The view count fires when it reaches 5, then it is bumped
        // to 6 so the count is sent at most once per timer.
        var tickCount = 0
        videoCountLimited = (content?.videoMaxCount != null && content?.videoMaxCount != -1)
        videoDurationLimited = (content?.videoMaxDuration != null && content?.videoMaxDuration != -1L)
        // A missing value gives 0, so a duration-limited session with no available time shows the
        // restriction dialog on the first tick.
        videoDurationMs = content?.videoDurationAvailable ?: 0L

        timerDisposable = Observable.timer(1, TimeUnit.SECONDS).repeat()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // isAdbEnabled is checked on every tick, so turning it on mid-playback pauses the
                // video within about a second.
                if (isAdbEnabled) pausePlayback()
                if (playing) {
                    watchedFraction += playbackSpeed
                    watchedSeconds += watchedFraction.toLong()
                    watchedFraction -= watchedFraction.toLong()
                    if (tickCount <= 5) tickCount++
                }

                // For example, videoDurationMs 60000 with 60 watched seconds gives 0, which
                // triggers the dialog. The dialog also disposes this timer.
                if (videoDurationLimited && videoDurationMs - TimeUnit.SECONDS.toMillis(watchedSeconds) <= 0)
                    showRestrictionDialog()

                // Reached after five playing ticks, about five seconds of actual playback, so
                // brief opens are not counted.
                if (tickCount == 5 && videoCountLimited) {
                    tickCount++
                    sendCountUpdate()
                }
            }
    }

//=============================================================================================================================================================================================================
// Player handling

    private fun initPlayer(dataIntent: Intent?) {

        // Tears down the previous session first, so calls from onNewIntent and onResume do not
        // leave two players or timers running.
        timerDisposable?.dispose()
        countdownTimer?.cancel()
        player?.release()
        player = null

        val abrAlgorithm = dataIntent?.getStringExtra("abr_algorithm")
        // Read from the passed intent, which may be a new intent delivered through onNewIntent.
        content = dataIntent?.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel?

        val trackSelectionFactory: ExoTrackSelection.Factory = when (abrAlgorithm) {
            // No extra or "default" selects adaptive bitrate. Any other unknown value ends the
            // activity before a player is built.
            null, "default" -> AdaptiveTrackSelection.Factory()
            "random" -> RandomTrackSelection.Factory()
            else -> {
                showToastRes(R.string.error_unrecognized_abr_algorithm)
                finish()
                return
            }
        }

        val preferExtensionDecoders =
            dataIntent?.getBooleanExtra("prefer_extension_decoders", false) ?: false
        // The application object supplies the renderers factory and honours the extension-decoder
        // preference.
        val renderersFactory = (application as ValmeraApplication).createPlayer(
            preferExtensionDecoders
        )

        trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
        player = SimpleExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(trackSelector!!)
            .build()

        // playWhenReady is set before prepare, so playback starts as soon as the source is ready.
        player?.playWhenReady = true
        findViewById<PlayerView>(R.id.player_view).player = player

        val mediaSource = getMediaSource(dataIntent)
        fullscreen = false

        mediaSource?.let {

            player?.prepare(mediaSource)
            // Resumes from the content's saved position. A missing value starts from 0.
            val seekTime = content?.lastSeek ?: 0L
            player?.seekTo(seekTime)
        }

        // Controls are bound after the player is attached, because setupPlayer wires listeners to
        // the views found here.
        bindControlViews()
        setupPlayer()
        // The restriction timer starts last, after content has been read, because it takes its
        // limits from content.
        startRestrictionTimer()
    }

    /**
     * Looks up the custom controller views and applies sampling and decoration visibility. The
     * sampling extras come from the activity's own intent, not from the intent passed to
     * initPlayer.
     */
    private fun bindControlViews() {

        samplingEnabled =
            intent?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) ?: false
        samplingDuration = intent?.getLongExtra("PARAM_SAMPLING_DURATION", 0) ?: 0L
        controlView = findViewById<PlayerView>(R.id.player_view)
            .findViewById<PlayerControlView>(R.id.exo_controller)

        // Playback controls
        playButton = controlView?.findViewById(R.id.exo_play)
        pauseButton = controlView?.findViewById(R.id.exo_pause)
        rewindButton = controlView?.findViewById(R.id.exo_rew)
        fastForwardButton = controlView?.findViewById(R.id.exo_ffwd)
        fullscreenLayout = controlView?.findViewById(R.id.ll_fullscreen)
        progressBar = controlView?.findViewById(R.id.exo_progress)
        backButton = controlView?.findViewById(R.id.iv_back)


        // Menus
        qualityLayout = controlView?.findViewById(R.id.ll_quality)
        speedLayout = controlView?.findViewById(R.id.ll_speed)

        // Views
        videoTitleView = controlView?.findViewById(R.id.tv_video_title)
        leftTimeText = controlView?.findViewById(R.id.tv_left_time)
        fullscreenText = controlView?.findViewById(R.id.tv_fullscreen_state)
        speedText = controlView?.findViewById(R.id.tv_speed)
        positionText = controlView?.findViewById(R.id.exo_position)
        durationText = controlView?.findViewById(R.id.exo_duration)

        // Sampling always hides the quality and speed menus, whatever the caller asked for.
        showDecoration = showDecoration && !samplingEnabled

        videoTitleView?.text = content?.name
        speedText?.text = getString(R.string.speed, "1X")
        leftTimeText?.visibility = (samplingEnabled).visibilityOf()

        if (samplingEnabled) {

            // Alpha 0 makes the tint fully transparent, so the rewind and fast-forward icons
            // disappear while sampling.
            val tint = ColorUtils.setAlphaComponent(Color.rgb(160, 160, 160), 0)
            rewindButton?.let {
                ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(tint)
                )
                // Clicks are swallowed while sampling
                it.setOnClickListener { }
            }
            fastForwardButton?.let {
                ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(tint)
                )
                it.setOnClickListener { }
            }
        }

        // Show/hide it according to content
        positionText?.visibility = (!samplingEnabled).visibilityOf()
        durationText?.visibility = (!samplingEnabled).visibilityOf()
        progressBar?.visibility = (!samplingEnabled).visibilityOf()
        findViewById<TextView>(R.id.tv_1)?.visibility = (!samplingEnabled).visibilityOf()
        qualityLayout?.visibility = showDecoration.visibilityOf()
        speedLayout?.visibility = showDecoration.visibilityOf()

        // The time bar is disabled again every time the controller shows or hides, and again in
        // onPlayerStateChanged and updateSamplingLabel, so it stays locked while sampling.
        findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener(
            object : PlayerControlView.VisibilityListener {
                override fun onVisibilityChange(visibility: Int) {
                    progressBar?.isEnabled = !samplingEnabled
                }
            }
        )

        findViewById<PlayerView>(R.id.player_view).useController = true
    }

    /**
     * Registers this activity for player events and wires the menu, fullscreen, back and
     * seek-button handlers. The speed popup is built here, while the quality popup waits for the
     * first STATE_READY.
     */
    private fun setupPlayer() {
        player?.addListener(this)
        findViewById<PlayerView>(R.id.player_view).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.player_view).resizeMode = RESIZE_MODE_FIT
        setupSpeedMenu()

        qualityLayout?.setOnClickListener {
            // Both popups are anchored to the time bar and pinned to the bottom. The controller is
            // hidden so it does not sit over the menu.
            trackPopup?.showAtLocation(
                controlView?.findViewById<DefaultTimeBar>(R.id.exo_progress),
                Gravity.BOTTOM,
                0,
                0
            )
            controlView?.hide()
        }

        speedLayout?.setOnClickListener {
            speedPopup?.showAtLocation(
                controlView?.findViewById<DefaultTimeBar>(R.id.exo_progress),
                Gravity.BOTTOM,
                0,
                0
            )
            controlView?.hide()
        }

        // Toggling fullscreen changes requestedOrientation, and onConfigurationChanged maps
        // landscape back to fullscreen.
        fullscreenLayout?.setOnClickListener { setFullscreenMode(!fullscreen) }
        backButton?.setOnClickListener { exitPlayer() }
        // The seek buttons get touch handling here. onTouch decides when their click actually
        // fires and plays the feedback animation.
        rewindButton?.setOnTouchListener(this)
        fastForwardButton?.setOnTouchListener(this)
    }

    /**
     * Swaps the icon and label, toggles the action bar and window fullscreen flags, and locks the
     * orientation to landscape or portrait. Both branches stretch the player view to match its
     * parent.
     */
    private fun setFullscreenMode(enableFullscreen: Boolean) {

        fullscreen = enableFullscreen

        val fullscreenIcon =
            controlView?.findViewById<ImageView>(R.id.iv_fullscreen)

        if (fullscreen) {
            fullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_controls_fullscreen_exit
                )
            )

            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            supportActionBar?.hide()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            fullscreenText?.text = getString(R.string.exit_fullscreen)
        } else {

            fullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this, R.drawable.exo_controls_fullscreen_enter
                )
            )

            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            supportActionBar?.show()
            findViewById<PlayerView>(R.id.player_view).layoutParams = params
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            fullscreenText?.text = getString(R.string.fullscreen)
        }
    }

    /**
     * Reads a JSON string array from the "blocked_packages" preferences under "packages" and hands
     * it to saveBlockedPackages, which also runs the installed-app check. Runs on every onResume.
     * Parse failures are only logged to Crashlytics.
     */
    private fun loadBlockedPackages() {
        val blockedPackagesKey = "packages"
        // Obtener SharedPreferences
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)

        val packagesJson = sharedPreferences.getString(blockedPackagesKey, null)

        if(isNotEmptyString(packagesJson)) {
            try {
                val typeToken = object : TypeToken<ArrayList<String>>() {}.type
                val packagesArrayList: ArrayList<String> =
                    Gson().fromJson(packagesJson, typeToken)
                saveBlockedPackages(packagesArrayList)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log(e.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    /**
     * After the base class call, this runs HarmfulAppChecker on the list inside scope. A non-empty
     * result is logged to Analytics, pauses playback and opens a dialog that cannot be dismissed
     * and whose only button finishes the activity.
     */
    override fun saveBlockedPackages(blockedPackages: ArrayList<String>) {
        super.saveBlockedPackages(blockedPackages)
        scope.launch {
            val checker = HarmfulAppChecker(this@OnlineExoPlayerActivity)
            val callback = object : HarmfulAppChecker.HarmfulAppCallback {
                override fun result(harmfulPackageNames: List<String>) {
                    // isActive is false once exitPlayer has cancelled scope, so a result that
                    // arrives after exit shows no dialog.
                    if (isActive && harmfulPackageNames.isNotEmpty()) {

                        // give blocked package's data to analytics
                        FirebaseAnalytics.getInstance(this@OnlineExoPlayerActivity).logEvent(
                            "recording", Bundle().apply {
                                putString(
                                    "app_name",
                                    harmfulPackageNames.joinToString()
                                )
                            })

                        pausePlayback()

                        AlertDialog.Builder(this@OnlineExoPlayerActivity)
                            .setTitle("Warning")
                            .setMessage(
                                "Please uninstall following app(s) to use this feature:\n" + harmfulPackageNames.joinToString(
                                    "\n"
                                )
                            )
                            .setCancelable(false)
                            .setPositiveButton("Okay") { dialog, _ ->
                                dialog?.dismiss()
                                finish()
                            }.show()
                    } else Timber.v("No harmful Package Found!")
                }
            }
            checker.checkPackages(blockedPackages, callback)
        }
    }

    /**
     * Chooses the source type from the "PARAM_FORMAT" extra. "mp4", in any letter case, uses a
     * progressive source. Anything else, including a missing extra, is treated as HLS. Both read
     * the URL from content.
     */
    private fun getMediaSource(intent: Intent?): BaseMediaSource? {

        val mediaDataSourceFactory =
            (application as ValmeraApplication).httpDataSourceFactory
        return when {

            intent?.getStringExtra("PARAM_FORMAT").equals("mp4", true) ->
                ProgressiveMediaSource.Factory(
                    mediaDataSourceFactory
                ).createMediaSource(
                    Uri.parse(
                        content?.url
                    )
                )

            else -> HlsMediaSource.Factory(  // Else it is assumed .m3u8
                mediaDataSourceFactory
            ).createMediaSource(Uri.parse(content?.url))
        }
    }

    /**
     * Counts down from the remaining playback time, duration minus position, and ticks every 200
     * ms. Each tick reads the live position and passes it to updateSamplingLabel. It starts itself
     * on construction, so creating one is enough.
     */
    inner class PlaybackCountdownTimer(
        currentTime: Long,
        totalDuration: Long
    ) : CountDownTimer(totalDuration - currentTime, 200) {

        init {
            start()
        }

        override fun onTick(millisUntilFinished: Long) {
            val currentPlayerTime = player?.currentPosition ?: AppConstants.PLAYER_POSITION_UNKNOWN
            updateSamplingLabel(currentPlayerTime)
        }

        override fun onFinish() {}
    }

//=============================================================================================================================================================================================================
// Playback Speed handling

    private fun setupSpeedMenu() {

        // Without the speed container in the layout there is nothing to open the popup, so no
        // popup is built.
        if (speedLayout == null) return

        val inflater = LayoutInflater.from(this)
        val interactiveLayout =
            inflater.inflate(R.layout.horizontal_popup_menu, null)
        // The popup is focusable and has a transparent background drawable set.
        speedPopup = PopupWindow(interactiveLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        val idOffset = randomId()

        val speedListener = PopupMenuClickListener(
            positionToItem = { speedOptions.getOrNull(it) },
            onItemSelected = { selectSpeed(it) },
            idOffset = idOffset,
            popupWindow = speedPopup
        )

        var defaultView: View? = null
        // Clears the container so rebuilding the menu does not duplicate items.
        interactiveLayout.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()

        speedOptions.forEachIndexed { index, option ->

            val view = inflater.inflate(
                R.layout.menu_item_simple_tv,
                interactiveLayout.findViewById(R.id.menu_container),
                false
            )

            view.id = index + idOffset

            (view as? TextView)?.text = option.label
            view.setOnClickListener(speedListener)
            interactiveLayout.findViewById<LinearLayout>(R.id.menu_container)?.addView(view)

            if (option == currentSpeedOption) defaultView = view
        }

        // Clicking the current option sends it through the same listener, so the player speed and
        // the label start out matching currentSpeedOption.
        defaultView?.performClick()
    }

    /**
     * Sets the player speed, or the default parameters when the option has no speed, and updates
     * the label and the current selection. A null option changes nothing.
     */
    private fun selectSpeed(option: SpeedOption?) {

        option?.apply {

            val exoSpeed = option.speed?.let { PlaybackParameters(it) } ?: PlaybackParameters.DEFAULT
            player?.setPlaybackParameters(exoSpeed)
            // Only the accounting speed is clamped. At 2.5x each tick credits 2.5 seconds, while
            // 0.5x still credits a full second.
            this@OnlineExoPlayerActivity.playbackSpeed = (speed ?: 1.0f).takeIf { it > 1 } ?: 1.0f

            // Keeps the text before the first space, so "1X NORMAL" is shown as "1X".
            val updatedLabel = label?.split(" ")?.getOrNull(0)
            speedText?.text = getString(R.string.speed, updatedLabel)
            currentSpeedOption = this@apply
        }
    }

//=============================================================================================================================================================================================================
// Playback Quality handling

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        // Every state change cancels the countdown. Only STATE_READY starts a new one, so
        // buffering or pausing stops label updates.
        countdownTimer?.cancel()
        if (playbackState == Player.STATE_READY) {

            // The track list can only be read once the track selector has mapped the tracks, which
            // is why it waits for the first STATE_READY. The blank cover is removed at the same
            // moment.
            if (isFirstReady) {
                isFirstReady = false
                trackSelector?.let { populateTrackOptions(it) }
                setupTrackMenu()
                findViewById<View>(R.id.blank_view).visibility = View.GONE
            }

            player?.let {
                // Built from the current position and duration, so its length is the time left in
                // the video.
                countdownTimer = PlaybackCountdownTimer(
                    currentTime = it.currentPosition,
                    totalDuration = it.duration
                )

            }
        }
        // Reapplied on every state change so the seek bar stays locked while sampling.
        if (samplingEnabled) progressBar?.isEnabled = false
    }

    /**
     * On any playback error the player retries the same source, with no limit on attempts and no
     * message to the user.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        player?.retry()
    }

    /**
     * Shows the quality entry only when there is more than one resolution and decoration is
     * allowed. The popup is built the same way as the speed menu, with id offsets and an index
     * lookup.
     */
    private fun setupTrackMenu() {

        qualityLayout?.visibility = (trackOptions.size > 1 && showDecoration).visibilityOf()
        if (qualityLayout == null || !showDecoration) return

        val inflater = LayoutInflater.from(this)
        val interactiveLayout =
            inflater.inflate(R.layout.horizontal_popup_menu, null)
        trackPopup = PopupWindow(interactiveLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }

        // Drawn independently of the speed menu's offset, so the two menus' item ids are not
        // derived from each other.
        val idOffset = randomId()

        val trackListener = PopupMenuClickListener(
            positionToItem = { trackOptions.getOrNull(it) },
            onItemSelected = { selectTrackOption(it) },
            idOffset = idOffset,
            popupWindow = trackPopup
        )

        var defaultTrackView: View? = null
        interactiveLayout.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()


        trackOptions.forEachIndexed { index, option ->

            val view = inflater.inflate(
                R.layout.menu_item_simple_tv,
                interactiveLayout.findViewById(R.id.menu_container),
                false
            )

            view.id = index + idOffset
            (view as? TextView)?.text = option.label

            view.setOnClickListener(trackListener)
            interactiveLayout.findViewById<LinearLayout>(R.id.menu_container)?.addView(view)

            if (option == selectedTrack) defaultTrackView = view
        }

        // On the first build selectedTrack is still null, so no item is clicked and the selector's
        // own choice stays in effect.
        defaultTrackView?.performClick()
    }

    /**
     * Pins the video renderer to the chosen single track. It does this by overriding the selection
     * for that renderer's track groups and pushing the new parameters to the selector. It then
     * records the label and the option.
     */
    private fun selectTrackOption(option: TrackOption?) {

        option?.apply {
            val trackSelectorParameters = trackSelector?.parameters
            val trackSelectorParametersBuilder =
                trackSelectorParameters?.buildUpon()
            val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
            selectedTrackLabel = option.label

            trackSelectorParametersBuilder?.clearSelectionOverrides(option.rendererIndex)
                ?.setRendererDisabled(option.rendererIndex, false)

            // Track groups come from the current mapping, so nothing is applied until the selector
            // has mapped tracks.
            mappedTrackInfo?.getTrackGroups(option.rendererIndex)?.let { trackGroups ->
                trackSelectorParametersBuilder?.setSelectionOverride(
                    option.rendererIndex, trackGroups, option.selectionOverride
                )

                when (option.selectionOverride) {
                    null -> trackSelector?.buildUponParameters()
                        ?.clearSelectionOverride(option.rendererIndex, trackGroups)
                    else -> {
                        val selectionParameters = trackSelector?.buildUponParameters()
                            ?.setSelectionOverride(
                                option.rendererIndex, trackGroups, option.selectionOverride
                            )
                        selectionParameters?.let { trackSelector?.setParameters(selectionParameters) }
                    }
                }
            }
            // Stored so that rebuilding the menu marks this option as the default.
            this@OnlineExoPlayerActivity.selectedTrack = this@apply
        }
    }

    /**
     * Rebuilds trackOptions from the selector's current mapping. For each video renderer, every
     * track the renderer reports as FORMAT_HANDLED becomes one option, with a single-track
     * override for its group and index.
     */
    private fun populateTrackOptions(trackSelector: DefaultTrackSelector) {

        trackOptions.clear()
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo

        (0 until (mappedTrackInfo?.rendererCount ?: 0)).forEach {

            if (mappedTrackInfo != null && TrackMapper.hasTracks(mappedTrackInfo)) {

                val type = mappedTrackInfo.getRendererType(it)
                val trackGroups = mappedTrackInfo.getTrackGroups(it)

                if (type == C.TRACK_TYPE_VIDEO) {

                    (0 until trackGroups.length).forEach { group ->

                        (0 until trackGroups.get(group).length).forEach { track ->

                            val capabilities = mappedTrackInfo.getTrackSupport(it, group, track)
                            val isSupported =
                                capabilities == RendererCapabilities.FORMAT_HANDLED

                            if (isSupported) {

                                // The label is the frame size, for example "1280 x 720". Two
                                // tracks with the same size produce two items with the same label.
                                val label =
                                    "${trackGroups.get(group).getFormat(track).width}"
                                        .plus(" x ")
                                        .plus("${trackGroups.get(group).getFormat(track).height}")
                                val selectionOverride =
                                    DefaultTrackSelector.SelectionOverride(group, track)
                                trackOptions.add(
                                    TrackOption(
                                        label, it, selectionOverride, type
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

//=============================================================================================================================================================================================================
// Playback lifecycle management

    private fun pausePlayback() {
        // Stops the rotationView text along with playback, and clears playing so the timer stops
        // counting watch time.
        findViewById<RevolveTextView>(R.id.rotationView).clearText()
        player?.playWhenReady = false
        playing = false
    }

    /**
     * Restarts the rotationView and playback, and sets playing so watch time accrues again.
     */
    private fun resumePlayback() {
        findViewById<RevolveTextView>(R.id.rotationView).startRevolve()
        player?.playWhenReady = true
        playing = true
    }

    override fun onResume() {
        super.onResume()
        // While isAdbEnabled is true, playback stays paused behind the settings dialog and a
        // rebuild is scheduled for the next clean resume.
        if (isAdbEnabled) {
            resumeAfterRestriction = true
            pausePlayback()
            showDeveloperSettingsDialog()
        } else {
            dismissSettingsDialog()
            if (resumeAfterRestriction) {
                resumeAfterRestriction = false
                // If setup never ran, because onCreate returned early, the full setup runs now.
                // Otherwise only the player is rebuilt.
                if (::presenter.isInitialized) initPlayer(intent) else setupPlayerScreen()
            }
            resumePlayback()
        }
        loadBlockedPackages()
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the activity is paused but still visible, so playback continues.
        if (!inPipMode) pausePlayback()
    }

    override fun onStop() {
        super.onStop()
        pausePlayback()
        // When the picture-in-picture window goes away, progress is saved, because exitPlayer may
        // not run on that path.
        if (inPipMode) sendSaveProgress()
    }

    /**
     * Pauses and stops both timers before showing the dialog, so the limit check cannot fire it
     * again. The visibility check prevents a second show.
     */
    private fun showRestrictionDialog() {

        pausePlayback()
        timerDisposable?.dispose()
        countdownTimer?.cancel()

        restrictionDialog?.takeIf { !it.isVisible }?.let {

            it.setListener(RestrictionDialogListener(it, this))
            it.show(supportFragmentManager, ConfirmDialog.TAG)
        }
    }

    override fun onUserLeaveHint() {

        super.onUserLeaveHint()

        // Picture-in-picture needs API 26 or later, device support and the presenter's permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            if (presenter.isPipEnabled()) {

                val aspectRatio = Rational(2, 1)
                val params = PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
                // Set before the call because onPause follows right away, and it must see
                // picture-in-picture mode to keep playing.
                inPipMode = true
                enterPictureInPictureMode(params)
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The controller is turned off while in the small window and back on when the activity
        // returns to full size.
        inPipMode = isInPictureInPictureMode
        findViewById<PlayerView>(R.id.player_view).useController =
            !isInPictureInPictureMode
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the whole player from the new intent, including content, format and resume
        // position.
        initPlayer(intent)
    }

    /**
     * Back goes through exitPlayer, so progress is saved and a result is set before the activity
     * finishes.
     */
    override fun onBackPressed() {
        exitPlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape means fullscreen and portrait means normal, which keeps the button state in
        // line with the device rotation.
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setFullscreenMode(fullscreen)
        super.onConfigurationChanged(newConfig)
    }

//=============================================================================================================================================================================================================
// Utility & helper methods

    private fun randomId(): Int {
        // Math.random() lies in [0, 1), so the result is between 7 and 106 inclusive.
        return (Math.random() * 100 + 7).toInt()
    }

    /**
     * Called by the presenter. It only changes the accounting flag, not the player.
     */
    override fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
    }

    /**
     * Sends the resume position and the watched time, converted to ms, through the presenter. Both
     * the course id and the content id must be valid. When the video is not duration-limited, the
     * used duration is sent as -1. For example, 95 watched seconds become 95000 ms.
     */
    private fun sendSaveProgress() {

        val courseId = content?.courseId ?: AppConstants.TriState.INVALID.value
        val contentId = content?.id ?: AppConstants.TriState.INVALID.value

        if (courseId.isValid() && contentId.isValid()) {

            // Falls back to 0 when the player is gone or its position is unknown.
            val lastSeek = player?.takeIf { it.currentPosition != AppConstants.PLAYER_POSITION_UNKNOWN }?.currentPosition ?: 0L
            val usedDuration = if (videoDurationLimited) TimeUnit.SECONDS.toMillis(watchedSeconds) else -1L
            presenter.updateProgress(
                contentId.toString(), usedDuration, -1, lastSeek, 2
            )
            presenter.sendSubscriberData(
                SubscriberData(
                    content?.courseId!!, content?.id!!, content?.type
                        ?: -1, AppConstants.VideoActivity.VIEW.value, TimeUnit.SECONDS.toMillis(watchedSeconds), lastSeek,
                    !videoDurationLimited
                )
            )
            // Reset after sending, so the next save reports only the time watched since this one.
            watchedSeconds = 0
        }
    }

    /**
     * Reports one view and the current position through the presenter, under the same id checks as
     * sendSaveProgress. The timer calls it at most once per timer start.
     */
    private fun sendCountUpdate() {

        val courseId = content?.courseId ?: AppConstants.TriState.INVALID.value
        val contentId = content?.id ?: AppConstants.TriState.INVALID.value

        if (courseId.isValid() && contentId.isValid()) {

            var lastSeek: Long = 0

            player?.currentPosition?.let {
                if (it != AppConstants.PLAYER_POSITION_UNKNOWN) lastSeek = player?.currentPosition ?: 0
            }

            presenter.updateProgress(
                contentId.toString(), -1L, 1, lastSeek, 1
            )
            presenter.sendSubscriberData(
                SubscriberData(
                    courseId, contentId, content?.type
                        ?: -1, AppConstants.VideoActivity.COUNT.value
                )
            )
        }
    }

    override fun onDestroy() {
        // Routes destruction through exitPlayer as well, so progress is saved however the activity
        // ends.
        exitPlayer()
        super.onDestroy()
    }

    /**
     * Shared exit path: pause, save progress, stop both timers, release the player and cancel
     * scope. It then returns the sampling duration and flag as an OK result before finishing.
     */
    private fun exitPlayer() {

        pausePlayback()
        sendSaveProgress()
        timerDisposable?.dispose()
        countdownTimer?.cancel()
        player?.release()
        scope.cancel()

        Intent().apply {
            putExtra("PARAM_SAMPLING_DURATION", samplingDuration)
            putExtra("PARAM_SAMPLING_ENABLED", samplingEnabled)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    /**
     * While sampling, seek-button touches are left to the views, whose click handlers do nothing.
     * Otherwise a down records the view, and a matching up clears the record, runs the feedback
     * animation and performs the click. Both are consumed.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {

        if (samplingEnabled) return false

        return when (event.action) {

            MotionEvent.ACTION_DOWN -> {

                view?.let { touchStates[it.id] = true }
                true
            }

            // An up without a recorded down on the same view is not consumed and triggers no
            // click.
            MotionEvent.ACTION_UP -> {

                if (view != null && touchStates[view.id] == true) {
                    touchStates[view.id] = false
                    animateTouchFeedback(view)
                    view.performClick()
                    true
                } else false
            }

            else -> false
        }
    }

    /**
     * Runs only when a seek in that direction is possible. It swaps the button to its blank icon,
     * spins it, and fades the matching increment or decrement text in and out over 1500 ms,
     * following the alpha keyframes.
     */
    private fun animateTouchFeedback(view: View) {

        val animator = ValueAnimator()
        animator.setFloatValues(*floatArrayOf(0.0f, 0.3f, 0.7f, 1.0f, 1.0f, 0.7f, 0.3f, 0.0f))
        animator.duration = 1500L

        if (view.id == fastForwardButton?.id) {

            // With no player the comparison is MAX_VALUE against MIN_VALUE, which is false, so no
            // animation runs.
            if ((player?.currentPosition
                    ?: Long.MAX_VALUE) < (player?.duration ?: Long.MIN_VALUE)
            ) {

                fastForwardButton?.setImageResource(R.drawable.ic_fforward_blank)
                fastForwardButton?.startAnimation(
                    createRotateAnimation(
                        fastForwardButton!!,
                        R.drawable.ic_fforward, 200L, 100L, 0f, 45f
                    )
                )
                animator.addUpdateListener {
                    (it.animatedValue as? Float).let { alphaValue ->
                        controlView?.findViewById<TextView>(R.id.tv_incr_val)?.alpha =
                            alphaValue ?: 0F
                    }
                }

                animator.start()
            }
        } else if (view.id == rewindButton?.id) {
            // The rewind feedback plays only when the position is past 0.
            if ((player?.currentPosition ?: Long.MAX_VALUE) > 0) {
                rewindButton?.setImageResource(R.drawable.ic_rewind_blank)
                rewindButton?.startAnimation(
                    createRotateAnimation(
                        rewindButton!!,
                        R.drawable.ic_rewind, 200L, 100L, 0f, -45f
                    )
                )
                animator.addUpdateListener {
                    controlView?.findViewById<TextView>(R.id.tv_dcr_val)?.alpha =
                        ((it.animatedValue as? Float)) ?: 0F
                }
                animator.start()
            }
        }
    }

    /**
     * Rotates the icon about its centre from fromDegree to toDegree over fadeOutDuration, and
     * holds the end angle. When that finishes it restores iconId and rotates back over
     * fadeInDuration, about 300 ms in all with the defaults.
     */
    private fun createRotateAnimation(
        view: ImageView,
        iconId: Int,
        fadeOutDuration: Long = 200L,
        fadeInDuration: Long = 100L,
        fromDegree: Float = 0f,
        toDegree: Float
    ): Animation {

        val rotateAnimation =
            RotateAnimation(
                fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = fadeOutDuration
                fillAfter = true
                interpolator = AccelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // Restore the icon and rotate it back to its start angle
                        view.setImageResource(iconId)
                        view.startAnimation(
                            RotateAnimation(
                                toDegree, fromDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                            ).apply {
                                duration = fadeInDuration
                                fillAfter = true
                                interpolator = AccelerateInterpolator()
                            }
                        )
                    }
                })
            }
        return rotateAnimation
    }

    /**
     * Builds launch intents that carry the extras initPlayer and setupPlayerScreen read.
     */
    companion object IntentFactory {

        /**
         * Always puts the content, the video type and the decoration flag on the intent. A null or
         * empty format is left out, so getMediaSource falls back to HLS.
         */
        fun createIntent(
            context: Context,
            content: ContentBaseModel,
            videoType: Int? = -1,
            format: String? = null,
            showDecoration: Boolean = true
        ): Intent {

            val intentNew = Intent(context, OnlineExoPlayerActivity::class.java).apply {
                putExtra("PARAM_CONTENT", content as Serializable)
                putExtra("PARAM_VIDEO_TYPE", videoType)
                putExtra("PARAM_SHOW_DECORATION", showDecoration)
            }
            if (isNotEmptyString(format)) intentNew.putExtra("PARAM_FORMAT", format)
            return intentNew
        }

        /** Deeplink callers' name: the header (decoration) shows only when [isShowHeader]. */
        fun getStartIntent(context: Context, content: ContentBaseModel, videoType: Int, isShowHeader: Boolean): Intent =
            createIntent(context, content, videoType, showDecoration = isShowHeader)
    }

    /**
     * No view model is supplied. The activity works through presenter instead.
     */
    override fun getViewModel(): BaseViewModel? = null
}
