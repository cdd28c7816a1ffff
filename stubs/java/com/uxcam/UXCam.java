// Stand-in for the UXCam session-analytics SDK: logs what the app reports, records nothing.
package com.uxcam;

import android.util.Log;

import java.util.Map;

public class UXCam {
    private static final String TAG = "UXCam";

    /**
     * The key is ignored and nothing is recorded, unlike UXCam, which starts a recorded session
     * with it.
     */
    public static void startWithKey(String appKey) {
        Log.d(TAG, "session start");
    }

    public static void setUserIdentity(String identity) {
        Log.d(TAG, "identity " + identity);
    }

    public static void setUserProperty(String key, int value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setUserProperty(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void logEvent(String eventName, Map<String, Object> properties) {
        Log.d(TAG, "event " + eventName + (properties == null ? "" : " " + properties));
    }
}
