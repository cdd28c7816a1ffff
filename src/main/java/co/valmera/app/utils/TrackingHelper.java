/*
 * Hands out a lazily created singleton whose attach call returns the CleverTap instance that
 * AnalyticsManager gives for the context. The singleton keeps no state of its own.
 */
package co.valmera.app.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/** The analytics session of a screen that records an event (the CleverTap instance for it). */
public class TrackingHelper {

    private static TrackingHelper instance;

    public static synchronized TrackingHelper getInstance() {
        if (instance == null) instance = new TrackingHelper();
        return instance;
    }

    public CleverTapAPI attach(Context context) {
        return AnalyticsManager.getInstance().getCleverTapInstance(context);
    }
}
