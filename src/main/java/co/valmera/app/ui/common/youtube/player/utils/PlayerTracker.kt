/*
 * Caches the last value of four player callbacks in read-only properties. It updates only after it
 * has been added as a listener to a player, and each field keeps its default until the matching
 * event first arrives.
 */
package co.valmera.app.ui.common.youtube.player.utils

import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.AbstractPlayerListener

/**
 * Remembers the latest state, position, duration and video id of the player it listens to, so
 * that click handlers can read them at any time.
 */
class PlayerTracker : AbstractPlayerListener() {
    /**
     * Only the callbacks below write these, on the main thread where events are delivered.
     */
    var state: PlayerConstants.PlayerState = PlayerConstants.PlayerState.UNKNOWN
        private set
    /**
     * Not reset when a new video id arrives, so it holds the old position until the next tick.
     */
    var currentSecond: Float = 0f
        private set
    var videoDuration: Float = 0f
        private set
    var videoId: String? = null
        private set

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        this.state = state
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        videoDuration = duration
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        this.videoId = videoId
    }
}
