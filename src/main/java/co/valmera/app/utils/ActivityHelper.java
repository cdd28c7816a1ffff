/*
 * A lazily created, process-wide helper whose handle gives the caller the same CleverTap instance
 * that AnalyticsManager hands out, or null when analytics is off.
 */
package co.valmera.app.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/** The analytics session of a screen that records an event (the CleverTap instance for it). */
public class ActivityHelper {

    private static ActivityHelper instance;

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) instance = new ActivityHelper();
        return instance;
    }

    public CleverTapAPI handle(Context context) {
        return AnalyticsManager.getInstance().getCleverTapInstance(context);
    }
}
