/*
 * Acts both as the SeekBar's change listener and as a player listener. Player ticks move the
 * thumb, the thumb's progress drives the elapsed label, and a finished drag is passed to
 * YouTubePlayerSeekBarListener.seekTo in seconds. Two fields settle conflicts between the user and
 * the player: seekBarTouchStarted blocks ticks during a drag, and newSeekBarProgress holds the
 * drag target until a matching tick or any state change.
 */
package co.valmera.app.ui.common.youtube.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener
import co.valmera.app.ui.common.youtube.ui.utils.TimeFormatter

/**
 * Elapsed time, a seek bar and the video length in one row. It follows the player it is added to
 * as a listener, and reports the user's drags to the YouTubePlayerSeekBarListener. The bar counts
 * whole seconds.
 */
class YouTubePlayerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener, YouTubePlayerListener {

    /**
     * True from the start of a touch on the bar until the finger lifts.
     */
    private var seekBarTouchStarted = false
    // A seek sent to the player is followed by a few stale positions; they are ignored until a
    // PLAYING state arrives, so the thumb does not jump back.
    private var newSeekBarProgress = -1
    /**
     * Set by PLAYING and cleared by PAUSED or ENDED; other states leave it as it was.
     */
    private var isPlaying = false

    /**
     * When false, the bar's secondary progress stays at 0.
     */
    private var showBufferingProgress = true

    private var youtubePlayerSeekBarListener: YouTubePlayerSeekBarListener? = null

    val videoCurrentTimeTextView = TextView(context)
    val videoDurationTextView = TextView(context)
    val seekBar = SeekBar(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 8 dp converted to pixels for this screen's density.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()

        videoCurrentTimeTextView.text = TimeFormatter.formatSeconds(0f)
        videoCurrentTimeTextView.setPadding(padding, padding, 0, padding)
        videoCurrentTimeTextView.setTextColor(Color.WHITE)
        videoCurrentTimeTextView.gravity = Gravity.CENTER_VERTICAL

        videoDurationTextView.text = TimeFormatter.formatSeconds(0f)
        videoDurationTextView.setPadding(0, padding, padding, padding)
        videoDurationTextView.setTextColor(Color.WHITE)
        videoDurationTextView.gravity = Gravity.CENTER_VERTICAL

        seekBar.setPadding(padding * 2, padding, padding * 2, padding)

        addView(videoCurrentTimeTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 lets the bar fill whatever the two labels leave over.
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(videoDurationTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        seekBar.setOnSeekBarChangeListener(this)
    }

    fun setYoutubePlayerSeekBarListener(listener: YouTubePlayerSeekBarListener?) {
        youtubePlayerSeekBarListener = listener
    }

    /** Shows how much of the video is buffered as the bar's secondary progress. */
    fun setShowBufferingProgress(show: Boolean) {
        showBufferingProgress = show
        // Clears any buffered progress already drawn, instead of waiting for the next update.
        if (!show) seekBar.secondaryProgress = 0
    }

    fun setFontSize(fontSize: Float) {
        // The size is in pixels, not sp.
        videoCurrentTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        videoDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }

    fun setColor(color: Int) {
        videoCurrentTimeTextView.setTextColor(color)
        videoDurationTextView.setTextColor(color)
    }

    private fun resetUi() {
        seekBar.progress = 0
        seekBar.max = 0
        // Progress and max go to 0, and the duration label is emptied until the next
        // onVideoDuration.
        videoDurationTextView.post { videoDurationTextView.text = "" }
    }

    private fun updateState(state: PlayerConstants.PlayerState) {
        when (state) {
            PlayerConstants.PlayerState.ENDED -> isPlaying = false
            PlayerConstants.PlayerState.PAUSED -> isPlaying = false
            PlayerConstants.PlayerState.PLAYING -> isPlaying = true
            // UNSTARTED clears the bar but leaves isPlaying unchanged.
            PlayerConstants.PlayerState.UNSTARTED -> resetUi()
            else -> {}
        }
    }

    // SeekBar.OnSeekBarChangeListener

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Runs for player ticks as well as drags, so the elapsed label follows the thumb while the
        // user drags.
        videoCurrentTimeTextView.text = TimeFormatter.formatSeconds(progress.toFloat())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seekBarTouchStarted = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The target is stored only while playing, since the page sends ticks only in PLAYING.
        // After a drag while paused there are no stale ticks to skip.
        if (isPlaying) {
            newSeekBarProgress = seekBar.progress
        }
        // Progress counts whole seconds, so a drag to 90 asks for 90 seconds.
        youtubePlayerSeekBarListener?.seekTo(seekBar.progress.toFloat())
        seekBarTouchStarted = false
    }

    // YouTubePlayerListener

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // Any state change ends the wait for a seek target, after which ticks update the bar
        // again.
        newSeekBarProgress = -1
        updateState(state)
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        // The user is dragging; the player's position would fight the thumb.
        if (seekBarTouchStarted) {
            return
        }
        // Positions from before the seek are skipped.
        if (newSeekBarProgress > 0 && TimeFormatter.formatSeconds(second) != TimeFormatter.formatSeconds(newSeekBarProgress.toFloat())) {
            return
        }
        newSeekBarProgress = -1
        // The fraction is dropped, so 12.9 seconds puts the thumb at 12.
        seekBar.progress = second.toInt()
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        videoDurationTextView.text = TimeFormatter.formatSeconds(duration)
        // The bar counts whole seconds, so for 212.6 the max becomes 212 while the label shows
        // "3:32".
        seekBar.max = duration.toInt()
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {
        if (showBufferingProgress) {
            // Scales the fraction by the whole-second max: 0.5 of a 212-second bar gives 106.
            seekBar.secondaryProgress = (loadedFraction * seekBar.max).toInt()
        } else {
            seekBar.secondaryProgress = 0
        }
    }
}
