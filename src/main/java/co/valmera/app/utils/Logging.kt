@file:JvmName("Logging")

package co.valmera.app.utils

/** Logs a caught exception (Timber and Crashlytics). */
fun logException(throwable: Throwable) = AppLogger.logException(throwable)
