/*
 * Static logging entry points. init should run once at startup, because until a tree is planted
 * Timber drops every message these methods send.
 */
package co.valmera.app.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * The app's log: Timber (planted by init()) for messages, Crashlytics for non-fatal errors.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void init() {
        // Planting only when no tree exists keeps repeated init calls from printing each message
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }

    public static void e(String message, Throwable throwable) {
        Timber.e(throwable, message);
    }

    public static void logException(String message) {
        // Wrapping the message in an Exception gives Crashlytics a throwable that carries the
        // calling stack.
        logException(new Exception(message));
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            // Crashlytics is not set up in this process (no Firebase app); the log above keeps it.
        }
    }
}
