/*
 * Checks user input: an email against Android's address pattern after trimming, and a percentage
 * as a trimmed number from 0 to 100 inclusive.
 */
package co.valmera.app.utils

import android.util.Patterns

object ValidationUtils {

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** A number from 0 to 100. */
    @JvmStatic
    fun isValidPercentage(value: String?): Boolean = value?.trim()?.toDoubleOrNull()?.let { it in 0.0..100.0 } ?: false
}
