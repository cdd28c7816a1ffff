/*
 * Sends one Facebook app event with the user params that FacebookEventLogger adds. It does nothing
 * until Facebook is initialized.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.os.Bundle
import co.valmera.app.ValmeraApplication

/** Facebook app events (registration, store visits), sent only when Facebook is set up for the org. */
object AnalyticsHelper {

    @JvmField
    val instance = this

    fun logEvent(context: Context, event: String, params: Bundle?) {
        if (!ValmeraApplication.isFacebookInitialized) return
        val logger = FacebookEventLogger()
        // A null params becomes an empty Bundle, so putUserParams always receives a Bundle.
        logger.newEventLogger(context).logEvent(event, logger.putUserParams(context, params ?: Bundle()))
    }
}
