/*
 * Receives every event a YouTubePlayer reports. Each callback gets the sending player, so one
 * listener can serve several players and can issue commands from inside a callback. Values come in
 * already parsed into PlayerConstants enums.
 */
package co.valmera.app.ui.common.youtube.player.listeners

import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer

/**
 * Events of a YouTubePlayer, always delivered on the main thread. Every callback has an empty
 * default, so an implementation overrides only what it needs.
 */
interface YouTubePlayerListener {
    /** The player is ready to take commands. */
    fun onReady(youTubePlayer: YouTubePlayer) {}

    /**
     * state is UNKNOWN when the page sent a name the parser does not know.
     */
    fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {}

    fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {}

    fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {}

    fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {}

    /** Sent about ten times a second while playing. */
    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}

    /**
     * Sent when playback reaches PLAYING. Its value is 0 when the page reports a blank duration.
     */
    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}

    /** Fraction of the video buffered, from 0 to 1. */
    fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {}

    /**
     * Sent when loadVideo or cueVideo is issued, before the video is actually playing.
     */
    fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}

    fun onApiChange(youTubePlayer: YouTubePlayer) {}
}
