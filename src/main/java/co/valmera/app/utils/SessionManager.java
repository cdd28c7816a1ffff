/*
 * Hands out a lazily created singleton whose logout call only returns the CleverTap instance that
 * AnalyticsManager gives for the context. The singleton keeps no state of its own.
 */
package co.valmera.app.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/** The analytics session of a screen that records an event (the CleverTap instance for it). */
public class SessionManager {

    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    public CleverTapAPI logout(Context context) {
        return AnalyticsManager.getInstance().getCleverTapInstance(context);
    }
}
