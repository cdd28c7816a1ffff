/*
 * Every CleverTap call goes through getCleverTapInstance, so a null context, disabled analytics or
 * an SDK error turns each event call into a silent no-op. The named log methods push a bare event
 * with the caller's context. trackEvent instead uses the context stored by withContext, so
 * withContext must be called first or the event is dropped. The push helpers copy a message's data
 * map into a Bundle and ask CleverTap whether it sent that message.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Process-wide access to the CleverTap SDK: the instance for a context, pushes of CleverTap
 * origin, and events sent with a remembered context.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;
    private Context context;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /** The default CleverTap instance; null when the SDK has no account set up or analytics is off. */
    public CleverTapAPI getCleverTapInstance(Context context) {
        // The flag is checked on every call, so changing it takes effect at the next event.
        if (context == null || !co.valmera.app.ValmeraApplication.isAnalyticsEnabled) {
            return null;
        }
        try {
            // Any exception here is logged and treated as no instance, so callers only ever need
            // to check for null.
            return CleverTapAPI.getDefaultInstance(context.getApplicationContext());
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    public void logoutUser(Context context) {
        pushEvent(context, "Logout");
    }

    public void logTagAdded(Context context) {
        pushEvent(context, "Tag Add");
    }

    public void logParentAdded(Context context) {
        pushEvent(context, "Parent Add");
    }

    public void trackVoiceNote(Context context) {
        pushEvent(context, "Voice Note Assignment");
    }

    /** Remembers the (application) context that trackEvent(String, Map) sends with. */
    public AnalyticsManager withContext(Context context) {
        // Storing the application context rather than the caller's keeps a finished activity from
        // being retained by this singleton.
        this.context = context.getApplicationContext();
        return this;
    }

    public void trackEvent(String eventName, Map<String, ?> properties) {
        CleverTapAPI cleverTap = getCleverTapInstance(context);
        if (cleverTap != null) {
            cleverTap.pushEvent(eventName, (Map<String, Object>) properties);
        }
    }

    private void pushEvent(Context context, String eventName) {
        CleverTapAPI cleverTap = getCleverTapInstance(context);
        if (cleverTap != null) {
            cleverTap.pushEvent(eventName);
        }
    }

    public boolean isCleverTapPush(RemoteMessage message) {
        // An empty data map is answered false before CleverTap is asked.
        return message.getData().size() > 0
                && CleverTapAPI.getNotificationInfo(getCleverTapExtras(message)).fromCleverTap;
    }

    /** The push's data as the Bundle CleverTap builds its notification from. */
    public Bundle getCleverTapExtras(RemoteMessage message) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return extras;
    }
}
