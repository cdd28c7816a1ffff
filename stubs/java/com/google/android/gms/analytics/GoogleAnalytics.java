// Stand-in for Google Analytics (play-services-analytics-impl, not served): the app only holds the instance.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /**
     * Ignores the context and never sets anything up, unlike Google Analytics, which initialises
     * itself from the context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }
}
