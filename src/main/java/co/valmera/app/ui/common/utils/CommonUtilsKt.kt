/*
 * Top-level helpers shared across the UI layer: they read nullable Int and Long codes against the
 * TriState and UserRole constants, turn flags into view visibility and pixel sizes, check strings
 * (digits, mobile numbers, email), map Retrofit failures to RetrofitException and start a shake
 * animation. Nearly every helper is a null-tolerant extension, so callers can pass raw API fields
 * directly. The plain functions near the end only delegate to the extension forms. They carry
 * their own JvmName so that they do not clash on the JVM with the extensions they wrap.
 */
@file:JvmName("CommonUtilsKt")

package co.valmera.app.ui.common.utils

import android.content.Context
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.view.LoadingButton
import co.valmera.app.ui.common.youtube.ui.utils.TimeFormatter
import co.valmera.app.utils.AppConstants.TriState
import co.valmera.app.utils.AppConstants.UserRole
import co.valmera.app.utils.ShareUtils
import co.valmera.se.R
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

fun Int?.isYes(): Boolean = (this == TriState.YES.value)
fun Int?.isNo(): Boolean = (this == TriState.NO.value)
/**
 * A null value counts the same as the INVALID code.
 */
fun Int?.isInvalidOrNull(): Boolean {
    return this == null || this == TriState.INVALID.value
}

/**
 * This is not the same as isYes: a NO value also counts as valid, and only null and INVALID fail.
 */
fun Int?.isValid(): Boolean = this != null && this != TriState.INVALID.value


/**
 * The Int INVALID code is widened to Long so that Long fields can be compared against the same
 * constant.
 */
fun Long?.isInvalidOrNull(): Boolean {
    return this == null || this == TriState.INVALID.value.toLong()
}

/**
 * Both false and null give GONE, so the view also gives up its layout space; this never returns
 * INVISIBLE.
 */
fun Boolean?.visibilityOf(): Int {
    return if (this == true) View.VISIBLE else View.GONE
}
/**
 * Maps true, false and null to YES, NO and INVALID, so isYes and isNo turn the result back into
 * the original flag.
 */
fun Boolean?.toYesNoValue(): Int {
    return if (this == true) TriState.YES.value
    else {
        if(this == false) TriState.NO.value
        else TriState.INVALID.value
    }
}

/**
 * Returns 0 if either the value or the context is null. toInt truncates: 3 dp at density 1.5 gives
 * 4.5 and then 4 px.
 */
fun Int?.dpToPx(context: Context?): Int {
    if(this == null || context == null) return 0
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics).toInt()
}

/**
 * Takes milliseconds and divides by 1000 to get seconds for TimeFormatter, so 90500 becomes 90.5f.
 * A null or negative value gives "0:00".
 */
fun Long?.formatDuration():String {
    return if(this == null || this < 0) "0:00" else TimeFormatter.formatSeconds(this/1000.0f)
}

fun String?.isNotEmpty(): Boolean {
    return if (this == null) false else this.length > 0;
}

/**
 * A null receiver gives the text "null", not a Kotlin null.
 */
fun Iterable<Any?>?.joinOrNull(delimiter: CharSequence): String{
    return if(this != null) joinToString(separator = delimiter) else "null"
}

/**
 * Splits only on single spaces and uppercases the first character of each piece, leaving the rest
 * unchanged. "hello  world" becomes "Hello  World", because the empty piece between the two spaces
 * is kept.
 */
fun String.capitalizeWords(): String = split(" ").joinToString(" ") { word ->
    word.replaceFirstChar { char ->
        char.uppercaseChar()
    }
}

/**
 * Only the three YouTube VideoType strings give true; null and every other string give false.
 */
fun String?.isYoutubeType(): Boolean {
    return when (this) {
        ShareUtils.VideoType.YOUTUBE_NEW.type -> true
        ShareUtils.VideoType.YOUTUBE_HTML.type -> true
        ShareUtils.VideoType.YOUTUBE_EXO.type -> true
        null -> false
        else -> false
    }
}

// Walks code points so that any Unicode digit counts
fun CharSequence?.isDigitsOnly(): Boolean {
    val str: CharSequence = this ?: return false
    var i = 0
    while (i < str.length) {
        val codePoint = Character.codePointAt(str, i)
        if (!Character.isDigit(codePoint)) return false
        // Advancing by charCount steps over both halves of a surrogate pair at once. A null
        // receiver gives false, but an empty one gives true because the loop never runs.
        i += Character.charCount(codePoint)
    }
    return true
}

/**
 * Gives null for a successful response. A null response becomes an unexpected error. Any other
 * response becomes an HTTP error tagged with the URL of its raw request.
 */
fun <T> Response<T>?.toRetrofitExceptionFromResponse(retrofit: Retrofit? = null): RetrofitException? {
        return if (this != null && this.isSuccessful) return null
        else if (this == null) RetrofitException.unexpectedError(Exception("Initilisation Exception"))
        else RetrofitException.httpError(this.raw().request().url().toString(), this, retrofit)
}
/**
 * HTTP failures keep their response and URL, and the URL may be null when the exception carries no
 * response. I/O failures become network errors, and anything else becomes an unexpected error.
 */
fun Throwable.toRetrofitExceptionFromThrowable(retrofit: Retrofit?): RetrofitException {
        return when (this) {
            is HttpException -> {
                RetrofitException.httpError(url = this.response()?.raw()?.request()?.url()?.toString(), response = this.response(), retrofit = retrofit)
            }
            is IOException -> RetrofitException.networkError(this)
            else -> RetrofitException.unexpectedError(this)
        }
}

/**
 * Compares one code against both a UserRole constant and the TriState INVALID constant.
 */
fun Int.isGuestOrInvalid(): Boolean = (this == UserRole.GUEST.value) || (this == TriState.INVALID.value)
fun Int.isGuestOrTutor(): Boolean = (this == UserRole.GUEST.value) || (this == UserRole.TUTOR.value)
/**
 * A null value gives false, and the comparison is strict: 5 against 5 gives false.
 */
fun Int?.isGreaterThan(arg:Int): Boolean {
    return if (this == null) false else this > arg
}

fun View.jitterAnimation() {
    val shake = AnimationUtils.loadAnimation(context, R.anim.anim_shake)
    this.startAnimation(shake)
}

/**
 * Needs exactly 10 characters, all digits. "98765 4321" fails because of the space. Non-ASCII
 * Unicode digits pass, because isDigitsOnly accepts them.
 */
fun String?.isValidMobile(): Boolean =  !this.isNullOrEmpty() && this.length == 10 && this.isDigitsOnly()

fun LoadingButton.enable(enable: Boolean) = this.setButtonEnabled(enable)

/**
 * Empty input fails before the Android EMAIL_ADDRESS pattern is tried.
 */
fun CharSequence.isEmailValid(): Boolean {
    return (this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches())
}

// Call forms used by callers that name these helpers as plain functions.
@JvmName("isYesValue") fun isYes(value: Int?): Boolean = value.isYes()
/**
 * Each plain form and its extension would compile to a static method with the same parameters, so
 * the JvmName keeps their JVM names apart.
 */
@JvmName("isNoValue") fun isNo(value: Int?): Boolean = value.isNo()
@JvmName("isValidValue") fun isValid(value: Int?): Boolean = value.isValid()
@JvmName("visibilityOfValue") fun visibilityOf(visible: Boolean?): Int = visible.visibilityOf()
@JvmName("isGreaterThanValue") fun isGreaterThan(value: Int?, arg: Int): Boolean = value.isGreaterThan(arg)
@JvmName("isGuestOrInvalidValue") fun isGuestOrInvalid(userType: Int): Boolean = userType.isGuestOrInvalid()
@JvmName("formatDurationOf") fun formatDuration(millis: Long?): String = millis.formatDuration()
@JvmName("isValidMobileValue") fun isValidMobile(mobile: String?): Boolean = mobile.isValidMobile()
@JvmName("isEmailValidValue") fun isEmailValid(email: CharSequence): Boolean = email.isEmailValid()

/** True when value is not null and greater than arg. */
fun cGreaterThan(value: Int?, arg: Int): Boolean = value.isGreaterThan(arg)

fun Long?.isInvalidOrNullLong(): Boolean = this.isInvalidOrNull()

/** Null, empty and blank strings give false. */
fun isNotEmptyString(value: String?): Boolean = !value.isNullOrBlank()
/**
 * Unlike isNotEmpty above, this trims: "  " gives false here but true there.
 */
@JvmName("isNotEmptyStringExt") fun String?.isNotEmptyString(): Boolean = isNotEmptyString(this)

/**
 * No trimming is done, so "  " gives true.
 */
fun String?.isNotNullAndNotEmpty(): Boolean = !this.isNullOrEmpty()

fun String?.isValidEmail(): Boolean = this != null && this.isEmailValid()

fun LoadingButton.setLoadingButtonEnabled(enabled: Boolean) = this.setButtonEnabled(enabled)
/**
 * Reaches the same setButtonEnabled call as enable.
 */
@JvmName("setLoadingButtonEnabledOf") fun setLoadingButtonEnabled(button: LoadingButton, enabled: Boolean) = button.setLoadingButtonEnabled(enabled)

/** Shakes the view sideways, used to point at an input error. */
fun View.shakeView() = this.jitterAnimation()
@JvmName("shakeViewOf") fun shakeView(view: View) = view.shakeView()
