package co.valmera.app.ui.tutor.batchdetails.tests

import android.content.Context
import co.valmera.app.utils.DateUtils
import co.valmera.se.R

/**
 * Each formatter returns null for a null date and calls DateUtils only for a non-null value.
 */
object TestDates {
    fun formatDate(date: String?, context: Context): String? {
        return date?.let {
            DateUtils.formatPattern(it, context.getString(R.string.date_format_Z_gmt), "MMM dd, yyyy")
        }
    }

    fun formatDateTime(date: String?, context: Context): String? {
        return date?.let { DateUtils.formatPattern(it, context.getString(R.string.date_format_Z_gmt), "MMM dd yyyy, hh:mm aa") }

    }

    /**
     * Same output pattern as formatDateTime, but parses through DateUtils.formatPatternLenient.
     */
    fun formatDateTimeLenient(date: String?, context: Context): String? {
        return date?.let {
            DateUtils.formatPatternLenient(
                it, context.getString(R.string.date_format_Z_gmt),
                "MMM dd yyyy, hh:mm aa"
            )
        }
    }
}
