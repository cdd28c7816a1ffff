/*
 * Looks up each blocked package name with the PackageManager and passes the display labels of the
 * installed ones to the callback, synchronously on the calling thread. checkForHarmfulApps and
 * checkPackages do exactly what checkHarmfulApps does.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Finds which of the blocked packages (screen recorders, mirroring apps...) are installed, and
 * hands their app names to the callback.
 */
class HarmfulAppChecker(private val context: Context) {

    interface HarmfulAppCallback {
        fun result(harmfulPackageNames: List<String>)
    }

    fun checkHarmfulApps(blockedPackages: List<String>?, callback: HarmfulAppCallback) {
        val packageManager = context.packageManager
        // A null list counts as empty, and a package that is not found is dropped. The result
        // keeps list order, repeats a label if a package is listed twice, and may be empty.
        val installed = blockedPackages.orEmpty().mapNotNull { packageName ->
            try {
                val info = packageManager.getApplicationInfo(packageName, 0)
                packageManager.getApplicationLabel(info).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
        callback.result(installed)
    }

    fun checkForHarmfulApps(blockedPackages: List<String>?, callback: HarmfulAppCallback) =
        checkHarmfulApps(blockedPackages, callback)

    fun checkPackages(blockedPackages: List<String>?, callback: HarmfulAppCallback) =
        checkHarmfulApps(blockedPackages, callback)
}
