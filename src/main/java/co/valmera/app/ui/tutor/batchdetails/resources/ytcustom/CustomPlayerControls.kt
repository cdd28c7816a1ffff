/*
 * Lays a custom control overlay (play/pause, 10-second skips, seek bar, speed popup, fullscreen
 * toggle, back) over an inflated player layout and uses it to drive a YouTubePlayer. Construction
 * does all the wiring: init registers a PlayerTracker, then initialize finds the views, builds the
 * speed options and attaches the click handlers and the speed popup. The click handlers read the
 * tracker's state, position and duration. The player callbacks update button visibility, icons and
 * the PlaybackStateListener. The fullscreen callbacks resize the layout and change the window
 * flags and orientation, which needs the context to be a YTPlayerActivity.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.ui.common.offline.player.PopupMenuClickListener
import co.valmera.app.ui.common.offline.player.SpeedOption
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.common.youtube.player.PlayerConstants.PlayerState
import co.valmera.app.ui.common.youtube.player.PlayerConstants.PlayerState.BUFFERING
import co.valmera.app.ui.common.youtube.player.PlayerConstants.PlayerState.PAUSED
import co.valmera.app.ui.common.youtube.player.PlayerConstants.PlayerState.PLAYING
import co.valmera.app.ui.common.youtube.player.PlayerConstants.PlayerState.UNSTARTED
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractPlayerListener
import co.valmera.app.ui.common.youtube.player.listeners.FullscreenViewListener
import co.valmera.app.ui.common.youtube.player.utils.PlayerTracker
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.common.youtube.ui.controls.ControlsView
import co.valmera.app.ui.common.youtube.ui.views.YouTubePlayerSeekBar
import co.valmera.app.ui.common.youtube.ui.views.YouTubePlayerSeekBarListener
import co.valmera.se.R

/**
 * Extends AbstractPlayerListener and implements FullscreenViewListener, so the overrides below are
 * the player and fullscreen callbacks. The back button and fullscreen paths cast context to
 * YTPlayerActivity, and any other context would throw ClassCastException there.
 */
class CustomPlayerControls(
    private val context: Context,
    private val playerUi: View,
    private val youTubePlayer: YouTubePlayer,
    private val youTubePlayerView: YouTubePlayerView,
    private val listner: PlaybackStateListener,
    private val speedVisible: Boolean
) :
    AbstractPlayerListener(), FullscreenViewListener {

    private var panelView: View? = null
    private var controlsView: ControlsView? = null
    private var seekBar: YouTubePlayerSeekBar? = null
    private var fastForwardButton: ImageView? = null
    private var playPauseButton: ImageView? = null
    private var rewindButton: ImageView? = null

    private var speedContainer: LinearLayout? = null
    private var speedLabel: TextView? = null
    private var speedPopup: PopupWindow? = null
    private var speedOptions: ArrayList<SpeedOption> = ArrayList()
    /**
     * Starts as the second option (1X) from initOptions and is replaced by applySpeed.
     * setSpeedMenu uses it to pick the menu item to click at setup.
     */
    private var selectedSpeed: SpeedOption? = null
    /**
     * applySpeed stores the chosen rate but never below 1.0, so choosing 0.5X records 1.0 here
     * while the player runs at 0.5.
     */
    private var playbackRate = 1f

    private var fullscreenContainer: LinearLayout? = null
    private var fullscreenButton: ImageView? = null
    private var fullscreenIcon: ImageView? = null
    private var fullscreenLabel: TextView? = null

    private val playerTracker = PlayerTracker()

    /**
     * Flipped only by the three fullscreen click handlers and cleared by the back button.
     * enterFullscreen and exitFullscreen do not touch it, so it follows clicks, not callbacks.
     */
    var fullscreen = false

    /**
     * The tracker is registered before initialize wires the handlers, because those handlers read
     * its state, currentSecond and videoDuration.
     */
    init {
        youTubePlayer.addListener(playerTracker)
        initialize(playerUi)
    }

    /**
     * Math.random() is in [0,1), so the value is in [7,107) and truncates to an int from 7 to 106.
     * setSpeedMenu uses it as the base id for the menu item views.
     */
    private fun getRandom(): Int {
        return (Math.random() * 100 + 7.0).toInt()
    }

    /**
     * Most lookups chain through controls_container. If that container or a chained view is
     * missing, the non-null assignments and later calls would throw NullPointerException.
     */
    private fun initialize(startingInflatedView: View) {
        panelView = startingInflatedView.findViewById(R.id.panel)
        fullscreenIcon = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById<ImageView>(R.id.iv_fullscreen)
        fullscreenLabel = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById<TextView>(R.id.tv_fullscreen_state)
        controlsView =
            ControlsView(startingInflatedView.findViewById(R.id.controls_container))
        youTubePlayer.addListener(controlsView!!)
        seekBar = startingInflatedView.findViewById(R.id.youtube_player_seekbar)
        fastForwardButton = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById<ImageView>(R.id.exo_ffwd)
        rewindButton = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById<ImageView>(R.id.exo_rew)

        speedLabel = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById<TextView>(R.id.tv_speed)
        speedContainer = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById(R.id.ll_speed)

        playPauseButton = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById(R.id.play_pause_button)

        fullscreenButton = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById(R.id.iv_fullscreen)

        fullscreenContainer = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById(R.id.ll_fullscreen)

        // This local shadows the field of the same name but finds the same view. Hiding it when
        // speedVisible is false does not stop the popup from being built.
        val speedContainer = startingInflatedView.findViewById<View>(R.id.controls_container)
            .findViewById(R.id.ll_speed) as LinearLayout
        speedContainer.visibility = visibilityOf(speedVisible)

        // initOptions must run first, because initButtons ends in setSpeedMenu, which iterates
        // speedOptions and clicks the item matching selectedSpeed.
        initOptions()
        initButtons()
    }

    private fun initButtons() {
        // Shows and hides run in 50 ms, and the overlay hides itself 3000 ms after it appears.
        controlsView?.setAnimationDuration(50)
        controlsView?.setAutoHideDelay(3000)

        // Only PLAYING and PAUSED act, so taps during BUFFERING or UNSTARTED do nothing. The play
        // icon is set at once on pause, and onStateChange sets it again when PAUSED arrives.
        playPauseButton?.setOnClickListener {
            if (playerTracker.state == PLAYING) {
                playPauseButton?.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)

                youTubePlayer.pause()
            } else if (playerTracker.state == PAUSED) {
                youTubePlayer.play()
            }
        }

        // The icon, the label and the container all share this toggle. The flag flips right after
        // the request, whether or not the view actually changes mode.
        fullscreenButton?.setOnClickListener {
            if (fullscreen) {
                youTubePlayerView.exitFullScreen()

            } else {
                youTubePlayerView.enterFullScreen()
            }
            fullscreen = !fullscreen
        }

        fullscreenLabel?.setOnClickListener {
            if (fullscreen) {
                youTubePlayerView.exitFullScreen()

            } else {
                youTubePlayerView.enterFullScreen()
            }
            fullscreen = !fullscreen
        }

        fullscreenContainer?.setOnClickListener {
            if (fullscreen) {
                youTubePlayerView.exitFullScreen()

            } else {
                youTubePlayerView.enterFullScreen()
            }
            fullscreen = !fullscreen
        }

        // Works only while PLAYING and is capped one second before the end. With currentSecond 95
        // and duration 100, min(105, 99) seeks to 99, which is inside the last-second window that
        // onCurrentSecond reacts to.
        fastForwardButton?.setOnClickListener {
            if (playerTracker.state == PLAYING) {
                youTubePlayer.seekTo(
                    (playerTracker.currentSecond + 10).coerceAtMost(
                        playerTracker.videoDuration - 1
                    )
                )
            }
        }

        rewindButton?.setOnClickListener {
            if (playerTracker.state == PLAYING) {
                // Floored at zero: at second 4, max(-6, 0) seeks to 0.
                youTubePlayer.seekTo((playerTracker.currentSecond - 10).coerceAtLeast(0f))
            }
        }

        panelView?.setOnClickListener {
            controlsView?.toggleVisibility()
        }

        val backButton = playerUi.findViewById<View>(R.id.controls_container)
            .findViewById<ImageView>(R.id.iv_back)

        // In fullscreen, the first back press only leaves fullscreen and resets the flag. Only a
        // second press reaches the activity's back handling.
        backButton.setOnClickListener {
            if (youTubePlayerView.isFullScreen()) {
                youTubePlayerView.exitFullScreen()
                fullscreen = false
            } else {
                (context as YTPlayerActivity).onBackPressed()
            }
        }

        // The seek bar is registered as a player listener so it gets playback progress. Drags come
        // back through seekTo below.
        if (seekBar != null) {
            youTubePlayer.addListener(seekBar!!)
        }
        seekBar?.setYoutubePlayerSeekBarListener(object : YouTubePlayerSeekBarListener {
            override fun seekTo(time: Float) {
                youTubePlayer.seekTo(time)
            }
        })

        // The popup is anchored to the window of the seek bar at the bottom, with no offset.
        speedContainer?.setOnClickListener {
            speedPopup?.showAtLocation(
                seekBar, Gravity.BOTTOM, 0, 0
            ) // Display at bottom
        }
        // Runs last because the popup it builds is what the speed container's click shows.
        setSpeedMenu()

    }

    /**
     * Resumes only when the tracker already reports PAUSED, and it tells the listener playing =
     * true before calling play.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        if (playerTracker.state == PAUSED) {
            listner.setPlaying(true)
            youTubePlayer.play()
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        // Clearing buffering sets all three buttons VISIBLE, so it must come before the next two
        // lines. Those lines then hide rewind and fast-forward unless PLAYING; in the other order
        // they would reappear in every non-buffering state.
        if (state != BUFFERING) {
            setBuffering(false)
        }
        rewindButton?.visibility = visibilityOf(state == PLAYING)
        fastForwardButton?.visibility = visibilityOf(state == PLAYING)

        when (state) {
            PLAYING -> {
                listner.setPlaying(true)

                playPauseButton?.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_exo_pause_48)

                panelView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
            }

            PAUSED -> {
                listner.setPlaying(false)
                playPauseButton?.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)
                panelView?.requestFocus()
            }

            // BUFFERING and UNSTARTED are handled the same way: the listener gets not-playing, and
            // the spinner shows with the buttons hidden.
            BUFFERING -> {
                listner.setPlaying(false)
                setBuffering(true)
            }

            UNSTARTED -> {
                listner.setPlaying(false)
                setBuffering(true)
            }

            else -> {}
        }
    }

    /**
     * Looks up the progress bar on each call. The buttons use INVISIBLE, so they keep their layout
     * space. Seek-bar buffering progress is only switched on here and never off.
     */
    private fun setBuffering(isBuffering: Boolean) {
        val progressBar = playerUi.findViewById<View>(R.id.controls_container)
            .findViewById<ProgressBar>(R.id.pb_buffer)
        progressBar.visibility =
            visibilityOf(isBuffering)

        if (isBuffering) {
            fastForwardButton?.visibility = View.INVISIBLE
            rewindButton?.visibility = View.INVISIBLE
            playPauseButton?.visibility = View.INVISIBLE

            seekBar?.setShowBufferingProgress(true)
        } else {
            fastForwardButton?.visibility = View.VISIBLE
            rewindButton?.visibility = View.VISIBLE
            playPauseButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves the screen through the activity's back press once one second or less remains. With
     * duration 120 and second 119.2, the gap is 0.8, so it fires.
     */
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        if ((playerTracker.videoDuration - second <= 1)) {
            (context as Activity).onBackPressed()
        }
    }

    /**
     * Shows the exit icon and label, makes the overlay fill its parent, sets FLAG_FULLSCREEN and
     * asks for landscape.
     */
    override fun enterFullscreen() {
        fullscreenIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                context, R.drawable.exo_controls_fullscreen_exit
            )
        )
        val fullscreenLabel = playerUi.findViewById<View>(R.id.controls_container)
            .findViewById<TextView>(R.id.tv_fullscreen_state)
        fullscreenLabel.text = context.getString(R.string.exit_fullscreen)

        val params = playerUi.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT

        playerUi.layoutParams = params
        (context as YTPlayerActivity).window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        (context as YTPlayerActivity).setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )
    }

    /**
     * Restores the enter icon and label, makes both the overlay and the player view fill their
     * parents, sets FLAG_FORCE_NOT_FULLSCREEN and asks for portrait.
     */
    override fun exitFullscreen() {
        fullscreenIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                context, R.drawable.exo_controls_fullscreen_enter
            )
        )
        val fullscreenLabel = playerUi.findViewById<View>(R.id.controls_container)
            .findViewById<TextView>(R.id.tv_fullscreen_state)
        fullscreenLabel.text = context.getString(R.string.fullscreen)

        val params = playerUi.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT

        playerUi.layoutParams = params

        val videoParams = youTubePlayerView.layoutParams
        videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        youTubePlayerView.layoutParams = videoParams

        (context as YTPlayerActivity).window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
        (context as YTPlayerActivity).setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
    }

    /**
     * Five fixed speeds. getOrNull(1) picks 1X NORMAL and would give null instead of throwing if
     * the list were shorter.
     */
    private fun initOptions() {
        speedOptions = ArrayList()
        speedOptions.add(SpeedOption(0.5f, "0.5X"))
        speedOptions.add(SpeedOption(1.0f, "1X NORMAL"))
        speedOptions.add(SpeedOption(1.25f, "1.25X"))
        speedOptions.add(SpeedOption(1.5f, "1.5X"))
        speedOptions.add(SpeedOption(2.0f, "2X"))

        selectedSpeed = speedOptions.getOrNull(1)
    }

    /**
     * Returns without a popup when the speed container is missing. The popup spans the full width,
     * fits its content in height and is focusable, with a transparent background.
     */
    private fun setSpeedMenu() {
        if (speedContainer == null) {
            return
        }

        val inflater = LayoutInflater.from(context)

        val menuView: View = inflater.inflate(R.layout.horizontal_popup_menu, null)

        speedPopup = PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true)
        speedPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each item view gets the id BASE_ID plus its index; a base of 42 gives ids 42 to 46 for
        // the five speeds. The listener gets the same base, a lookup from index to option that
        // returns null out of range, and applySpeed as its action.
        val BASE_ID = getRandom()
        val clickListener = PopupMenuClickListener({
            speedOptions.getOrNull(it)
        }, {
            applySpeed(it)
        }, BASE_ID, speedPopup)


        // Empties the container first, so the menu holds exactly one view per option.
        menuView.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()

        var selectedView: View? = null

        for ((index, item) in speedOptions.withIndex()) {
            val textView = inflater.inflate(R.layout.menu_item_simple_tv,
                menuView.findViewById<LinearLayout>(R.id.menu_container),
                false)


            textView.id = index + BASE_ID

            (textView as? TextView)?.text = item.label
            textView.setOnClickListener(clickListener)
            menuView.findViewById<LinearLayout>(R.id.menu_container)?.addView(textView)

            // Compares with ==, so the default item is found only if selectedSpeed is one of the
            // objects in speedOptions, or equal to one of them.
            if (item == selectedSpeed) {
                selectedView = textView
            }
        }
        // Clicks the default item through the same listener a user tap would use, so the starting
        // speed goes through the same path as a user's choice.
        selectedView?.performClick()
    }

    /**
     * A null option is ignored and a null speed falls back to 1.0. The label shows only the first
     * word: "1X NORMAL" becomes "1X" in the speed string.
     */
    private fun applySpeed(item: SpeedOption?) {
        if (item != null) {
            val speed: Float = item.speed ?: 1.0f
            youTubePlayer.setPlaybackRate(speed)
            playbackRate = if (speed > 1) speed else 1.0f
            speedLabel?.text = context.getString(R.string.speed, item.label?.split(" ")?.firstOrNull())
            selectedSpeed = item
        }
    }

    /**
     * Receives true from onReady and on PLAYING, and false on PAUSED, BUFFERING and UNSTARTED.
     */
    interface PlaybackStateListener {
        fun setPlaying(playing: Boolean)
    }
}
