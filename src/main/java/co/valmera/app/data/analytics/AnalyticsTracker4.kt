package co.valmera.app.data.analytics

import android.content.Context

/** The events of a user's profile screen. */
object AnalyticsTracker4 {

    fun track(context: Context, props: MutableMap<String, Any>, userId: Int) {
        props["profileUserId"] = userId
        AnalyticsTracker.track(context, props)
    }
}
