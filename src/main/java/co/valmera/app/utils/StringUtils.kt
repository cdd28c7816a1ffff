/*
 * Small string helpers; the last two only forward to DateUtils.
 */
package co.valmera.app.utils

import android.content.Context
import android.text.TextUtils

object StringUtils {

    /**
     * The literal text "null" also counts as empty, so null, "" and "null" all give false.
     */
    @JvmStatic
    fun isTextNotEmpty(text: String?): Boolean = !TextUtils.isEmpty(text) && text != "null"

    /** The dialing code of the device's country, e.g. "91". */
    @JvmStatic
    fun getCountryZipCode(context: Context): String = DateUtils.getCountryCode(context)

    /** A duration in seconds as "5 min 3 sec". */
    @JvmStatic
    fun formatDuration(seconds: String?): String = DateUtils.formatDuration(seconds)
}
