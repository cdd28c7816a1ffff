/*
 * Picks between loading and cueing a video from the lifecycle state of the host screen.
 */
package co.valmera.app.ui.common.youtube.player.utils

import androidx.lifecycle.Lifecycle
import co.valmera.app.ui.common.youtube.player.YouTubePlayer

object PlayerUtils {

    /**
     * Plays the video when the screen is resumed; otherwise only cues it, so a video never starts
     * playing behind a paused screen.
     */
    @JvmStatic
    fun loadVideo(youTubePlayer: YouTubePlayer, lifecycle: Lifecycle, videoId: String, startSeconds: Float) {
        // RESUMED is the highest state, so this holds only while resumed. A screen that is merely
        // STARTED gets the video cued.
        val canPlay = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (canPlay) {
            youTubePlayer.loadVideo(videoId, startSeconds)
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds)
        }
    }
}
