/*
 * Store screens either name the event through the map's "ACTION" entry (track, trackEvent and
 * sendEventCommon, which are identical) or use one of two fixed offline-video names. Every path
 * ends in AnalyticsTracker.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The events of the store: courses, coupons, payments and offline videos. */
class StoreEventTracker {

    companion object {

        /**
         * instance and tracker are both the companion object itself.
         */
        @JvmField
        val instance = this

        @JvmField
        val tracker = this

        fun track(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        fun trackEvent(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        fun sendEventCommon(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.track(context, props)

        fun trackOfflineVideoClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Offline Video Click", props)

        fun trackOfflineDownloadClick(context: Context, props: Map<String, Any?>?) = AnalyticsTracker.send(context, "Offline Download Click", props)
    }
}
