// Stand-in for the app's logging helper (logging.core): writes to android.util.Log.
package logging.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
