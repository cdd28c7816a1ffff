/*
 * A single-method interface, so Java callers can pass it as a lambda.
 */
package co.valmera.app.ui.common.youtube.ui.views

/** Told where the user dragged the YouTubePlayerSeekBar, in seconds. */
interface YouTubePlayerSeekBarListener {
    fun seekTo(time: Float)
}
