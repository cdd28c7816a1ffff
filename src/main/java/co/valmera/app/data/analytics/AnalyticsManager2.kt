package co.valmera.app.data.analytics

import android.content.Context

object AnalyticsManager2 {

    fun sendEvent(props: Map<String, Any?>?, context: Context) = AnalyticsTracker.sendEvents(props, context)
}
