/*
 * Uses player states to decide when fading is allowed and whether showing the controls should
 * schedule an auto-hide. fadeTo is the single path that changes alpha, visibility and the pending
 * fadeOut runnable. canFade opens on PLAYING, PAUSED or VIDEO_CUED and closes on BUFFERING or
 * UNSTARTED, while isPlaying decides whether showing the controls schedules the auto-hide.
 */
package co.valmera.app.ui.common.youtube.ui.controls

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper
import android.view.View
import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractPlayerListener

/**
 * Fades the player controls (targetView) in and out. While the video plays the controls hide
 * themselves autoHideDelay ms after being shown; while paused, buffering or ended they stay
 * visible. toggleVisibility() is for taps on the player surface.
 */
class ControlsView(private val targetView: View) : AbstractPlayerListener() {

    private var animationDuration: Long = DEFAULT_ANIMATION_DURATION
    private var autoHideDelay: Long = DEFAULT_AUTO_HIDE_DELAY

    /**
     * Starts true, so the first toggle hides the controls.
     */
    private var isVisible = true
    /**
     * False until the player first reaches PLAYING, PAUSED or VIDEO_CUED. Until then, taps do
     * nothing.
     */
    private var canFade = false
    private var isPlaying = false
    private var disabled = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One instance, so removeCallbacks cancels every pending hide at once.
     */
    private val fadeOut = Runnable { fadeTo(0f) }

    fun setAnimationDuration(duration: Long) {
        // Negative durations and delays are clamped to 0.
        animationDuration = if (duration < 0) 0 else duration
    }

    fun setAutoHideDelay(delay: Long) {
        autoHideDelay = if (delay < 0) 0 else delay
    }

    fun isVisible(): Boolean = isVisible

    /** A disabled helper leaves the view as it is. */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    fun toggleVisibility() {
        fadeTo(if (isVisible) 0f else 1f)
    }

    private fun fadeTo(finalAlpha: Float) {
        // A disabled helper, or one that may not fade yet, returns without touching isVisible or
        // the pending hide.
        if (disabled || !canFade) {
            return
        }
        // Set before the animation runs, so a second tap during a fade reverses it.
        isVisible = finalAlpha != 0f

        // While playing, showing the controls schedules them to hide again; otherwise any
        // pending hide is cancelled.
        if (finalAlpha == 1f && isPlaying) {
            // For example, with the default delay, showing the controls during playback hides them
            // again 3000 ms later.
            handler.postDelayed(fadeOut, autoHideDelay)
        } else {
            handler.removeCallbacks(fadeOut)
        }

        targetView.animate()
            .alpha(finalAlpha)
            .setDuration(animationDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Made VISIBLE at the start, so a view that was GONE is drawn while it fades
                    // in.
                    if (finalAlpha == 1f) targetView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // GONE once fully faded out, so hidden controls take no layout space and no
                    // taps.
                    if (finalAlpha == 0f) targetView.visibility = View.GONE
                }
            })
            .start()
    }

    private fun updateState(state: PlayerConstants.PlayerState) {
        // BUFFERING, VIDEO_CUED and UNKNOWN leave isPlaying as it was. For example, PLAYING then
        // BUFFERING keeps it true.
        when (state) {
            PlayerConstants.PlayerState.ENDED -> isPlaying = false
            PlayerConstants.PlayerState.PAUSED -> isPlaying = false
            PlayerConstants.PlayerState.PLAYING -> isPlaying = true
            PlayerConstants.PlayerState.UNSTARTED -> isPlaying = false
            else -> {}
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        updateState(state)
        when (state) {
            PlayerConstants.PlayerState.PLAYING,
            PlayerConstants.PlayerState.PAUSED,
            PlayerConstants.PlayerState.VIDEO_CUED -> {
                canFade = true
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    // Starts the auto-hide countdown when playback begins, even if no fade has run
                    // yet.
                    handler.postDelayed(fadeOut, autoHideDelay)
                } else {
                    handler.removeCallbacks(fadeOut)
                }
            }
            PlayerConstants.PlayerState.BUFFERING,
            PlayerConstants.PlayerState.UNSTARTED -> {
                // Controls stay on screen while nothing can be watched.
                fadeTo(1f)
                // Set only after fadeTo, which still runs under the previous canFade. If buffering
                // begins while playing, fadeTo schedules a hide, but when the hide fires it
                // returns early because canFade is now false, so the controls stay visible.
                canFade = false
            }
            // ENDED also makes isPlaying false, so this fade cancels any pending hide and the
            // controls stay up.
            PlayerConstants.PlayerState.ENDED -> fadeTo(1f)
            PlayerConstants.PlayerState.UNKNOWN -> fadeTo(1f)
        }
    }

    companion object {
        const val DEFAULT_ANIMATION_DURATION = 300L
        const val DEFAULT_AUTO_HIDE_DELAY = 3000L
    }
}
