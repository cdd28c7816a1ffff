// Stand-in for the Survicate survey SDK (com.survicate.surveys): records traits, events and screens; shows no surveys.
package com.survicate.surveys;

import android.content.Context;
import android.util.Log;

import com.survicate.surveys.traits.UserTrait;

import java.util.ArrayList;
import java.util.List;

public class Survicate {
    private static final String TAG = "Survicate";
    private static final List<UserTrait> traits = new ArrayList<>();

    /**
     * Does nothing here; the real init starts the Survicate SDK for the app.
     */
    public static void init(Context context) {
    }

    public static void reset() {
        traits.clear();
    }

    public static void setUserTraits(List<UserTrait> userTraits) {
        traits.addAll(userTraits);
    }

    public static void invokeEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void enterScreen(String screenName) {
        Log.d(TAG, "screen " + screenName);
    }
}
