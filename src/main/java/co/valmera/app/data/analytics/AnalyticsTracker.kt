/*
 * Fans one event out to every analytics SDK through a single path, send. It drops null-valued
 * properties, merges the collected user info over the rest, and passes the result to each SDK,
 * converting it to a Bundle where one is needed. Firebase gets a sanitized event name. Every other
 * public method is an alias of sendEvents, which takes the event name from the map and then calls
 * send.
 */
package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.facebook.FacebookEventLogger
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppLogger
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's analytics events, with the user's org/user properties, to CleverTap, Firebase,
 * UXCam and (when set up) Facebook. A screen's property map names its action under "ACTION"; the
 * generic calls send it as an event of that name.
 */
class AnalyticsTracker {

    companion object {

        @JvmField
        val INSTANCE = this

        private const val DEFAULT_EVENT = "App Event"

        @JvmStatic
        fun send(context: Context?, event: String, props: Map<String, Any?>?) {
            // With no context, or with analytics switched off, the event is dropped for every SDK
            // at once.
            if (context == null || !ValmeraApplication.isAnalyticsEnabled) return
            try {
                val properties = HashMap<String, Any>()
                // Null values are skipped because the map and the Bundle hold only non-null
                // values. User info is added afterwards, so it wins over a caller property with
                // the same key.
                props?.forEach { (key, value) -> if (value != null) properties[key] = value }
                properties.putAll(AnalyticsHelper.collectUserInfo(context))
                AnalyticsManager.getInstance().getCleverTapInstance(context)?.pushEvent(event, HashMap<String, Any>(properties))
                FirebaseAnalytics.getInstance(context).logEvent(firebaseName(event), toBundle(properties))
                UxcamAnalytics().logEvent(event, properties)
                if (ValmeraApplication.isFacebookInitialized) {
                    val logger = FacebookEventLogger()
                    logger.newEventLogger(context).logEvent(event, logger.putUserParams(context, toBundle(properties)))
                }
            } catch (e: Exception) {
                // Reached when any SDK throws. The SDKs after it are skipped for this event, and
                // the caller never sees the error.
                AppLogger.logException(e)
            }
        }

        /** Firebase takes up to 40 letters, digits and underscores, starting with a letter. */
        private fun firebaseName(event: String): String {
            // Example: " 3D Test!" trims to "3D Test!", becomes "3D_Test_", then "3D_Test". It
            // starts with a digit, so the result is "event_3D_Test". A name made only of symbols
            // gives "event_". The 40-character cut is applied after the prefix is added.
            val name = event.trim().replace(Regex("[^A-Za-z0-9_]+"), "_").trim('_')
            return (if (name.isEmpty() || !name[0].isLetter()) "event_$name" else name).take(40)
        }

        private fun toBundle(properties: Map<String, Any>): Bundle {
            val bundle = Bundle()
            // Numbers and booleans keep their type in the Bundle. Anything else, such as a list,
            // is sent as its toString text.
            properties.forEach { (key, value) ->
                when (value) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    else -> bundle.putString(key, value.toString())
                }
            }
            return bundle
        }

        /**
         * For {"ACTION": "Tab Click", "tab": "Home"} the event is "Tab Click", and ACTION still
         * goes out among the properties.
         */
        private fun actionOf(props: Map<String, Any?>?) = props?.get("ACTION")?.toString() ?: DEFAULT_EVENT

        @JvmStatic
        fun sendEvents(props: Map<String, Any?>?, context: Context?) = send(context, actionOf(props), props)

        /**
         * The track, trackEvent, logEvent, sendEvent and trackNewEvents overloads, in either
         * argument order, all behave exactly like sendEvents.
         */
        @JvmStatic
        fun track(props: Map<String, Any?>?, context: Context?) = sendEvents(props, context)

        @JvmStatic
        fun track(context: Context?, props: Map<String, Any?>?) = sendEvents(props, context)

        @JvmStatic
        fun trackEvent(props: Map<String, Any?>?, context: Context?) = sendEvents(props, context)

        @JvmStatic
        fun trackEvent(context: Context?, props: Map<String, Any?>?) = sendEvents(props, context)

        @JvmStatic
        fun logEvent(props: Map<String, Any?>?, context: Context?) = sendEvents(props, context)

        @JvmStatic
        fun sendEvent(props: Map<String, Any?>?, context: Context?) = sendEvents(props, context)

        @JvmStatic
        fun trackNewEvents(props: Map<String, Any?>?, context: Context?) = sendEvents(props, context)
    }
}
