/*
 * The command side of the player; results and changes come back only through the listener
 * callbacks.
 */
package co.valmera.app.ui.common.youtube.player

import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * Commands a YouTube IFrame player. Times are in seconds. Listeners added here receive the
 * player's events on the main thread.
 */
interface YouTubePlayer {
    /** Loads the video and starts playing it from startSeconds. */
    fun loadVideo(videoId: String, startSeconds: Float)

    /** Loads the video without starting it; play() starts it from startSeconds. */
    fun cueVideo(videoId: String, startSeconds: Float)

    fun play()

    fun pause()

    /**
     * time is measured in seconds from the start of the video.
     */
    fun seekTo(time: Float)

    fun mute()

    fun unMute()

    /** volumePercent runs from 0 to 100. */
    fun setVolume(volumePercent: Int)

    /**
     * A multiplier such as 1.5. The rate actually applied is reported through
     * onPlaybackRateChange.
     */
    fun setPlaybackRate(playbackRate: Float)

    /**
     * WebViewYouTubePlayer keeps listeners in a set, so this returns false when the listener is
     * already present.
     */
    fun addListener(listener: YouTubePlayerListener): Boolean

    fun removeListener(listener: YouTubePlayerListener): Boolean
}
