/*
 * Writes profileUserId into the caller's own map, changing it in place, then sends the map named
 * by its "ACTION" entry.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of a user's profile screen. */
object ProfileEventTracker {

    fun track(context: Context, props: MutableMap<String, Any>, userId: Int) {
        props["profileUserId"] = userId
        AnalyticsTracker.track(context, props)
    }
}
