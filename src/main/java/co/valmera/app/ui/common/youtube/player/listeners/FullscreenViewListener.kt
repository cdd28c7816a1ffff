/*
 * Callbacks that YouTubePlayerView runs after changing its fullscreen flag and size.
 */
package co.valmera.app.ui.common.youtube.player.listeners

/** Told when the YouTubePlayerView enters or leaves fullscreen. */
interface FullscreenViewListener {
    fun enterFullscreen()

    fun exitFullscreen()
}
