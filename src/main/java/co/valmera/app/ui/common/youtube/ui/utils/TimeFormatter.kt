/*
 * Formats player times for the seek bar's text labels.
 */
package co.valmera.app.ui.common.youtube.ui.utils

import java.util.Locale

object TimeFormatter {

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on: 65.7 gives "1:05", 3725 gives "1:02:05".
     * Fractions are dropped and negative input gives "0:00".
     */
    @JvmStatic
    fun formatSeconds(timeInSeconds: Float): String {
        // NaN also gives 0. toInt drops the fraction, so 59.9 shows "0:59".
        val total = if (timeInSeconds.isNaN() || timeInSeconds < 0) 0 else timeInSeconds.toInt()
        // For 3725 this gives 1 hour; the 125 seconds left give 2 minutes and 5 seconds.
        val hours = total / 3600
        val minutes = (total % 3600) / 60
        val seconds = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
