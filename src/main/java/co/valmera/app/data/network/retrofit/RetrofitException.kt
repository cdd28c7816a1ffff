/*
 * Turns a failed API call into one exception type that carries a kind, and only the companion
 * factories can build it. For HTTP failures the error body is parsed once, at construction, and
 * errorMessage, isAuthFailure and handleError all read that one parsed copy. Callers check
 * isAuthFailure to decide whether to refresh the token, and handleError sends a LogoutEvent for
 * any other 401.
 */
package co.valmera.app.data.network.retrofit

import co.valmera.app.ValmeraApplication
import co.valmera.app.cloudmessaging.handle.LogoutEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * A failed API call. HTTP errors carry the status and what the server's error body says:
 * {"message": "...", "errorCode": "..."}; errorCode "TOKEN_EXPIRED" on a 401 marks an expired access token.
 */
class RetrofitException private constructor(
    message: String?,
    private val response: Response<*>?,
    @get:JvmName("getKind") val errorKind: ErrorKind,
    exception: Throwable?,
) : RuntimeException(message, exception) {

    enum class ErrorKind { NETWORK, HTTP, UNEXPECTED }

    /**
     * Reading the error body consumes it, so it is read only here. NETWORK and UNEXPECTED errors
     * have no response, so this stays null for them. This body field errorCode is separate from
     * the errorCode property, which is the HTTP status.
     */
    private val errorBody: JsonObject? = if (errorKind == ErrorKind.HTTP) parseErrorBody(response) else null

    /** The HTTP status, or -1 when no response came back. */
    val errorCode: Int get() = response?.code() ?: -1

    /** The server's message from the error body; null when it sent none. */
    val errorMessage: String?
        get() = errorBody?.get("message")?.takeIf { it.isJsonPrimitive }?.asString

    /** True for a 401 whose body says the access token expired (a refresh can fix it). */
    @get:JvmName("isTokenExpired")
    val isAuthFailure: Boolean
        get() = errorKind == ErrorKind.HTTP && errorCode == 401 &&
                errorBody?.get("errorCode")?.takeIf { it.isJsonPrimitive }?.asString == TOKEN_EXPIRED

    /** A 401 that no token refresh can fix ends the session: the app is told to log out. */
    fun handleError() {
        // A 401 whose body has errorCode TOKEN_EXPIRED is left for a refresh. A 401 with any other
        // errorCode, no body or an unparseable body logs out. When there is no application
        // instance, nothing is sent.
        if (errorKind == ErrorKind.HTTP && errorCode == 401 && !isAuthFailure) {
            (ValmeraApplication.getInstance() ?: return).notificationHandler?.send(LogoutEvent())
        }
    }

    companion object {
        const val TOKEN_EXPIRED = "TOKEN_EXPIRED"

        @JvmStatic
        fun httpError(url: String?, response: Response<*>?, retrofit: Retrofit?): RetrofitException {
            // Example: a 404 with message Not Found and a url gives "404 Not Found (url)". Without
            // a url the parenthesis is dropped, and a null response gives a null message.
            val message = response?.let { it.code().toString() + " " + it.message() + (url?.let { u -> " ($u)" } ?: "") }
            return RetrofitException(message, response, ErrorKind.HTTP, null)
        }

        @JvmStatic
        fun networkError(exception: IOException): RetrofitException =
            RetrofitException(exception.message, null, ErrorKind.NETWORK, exception)

        @JvmStatic
        fun unexpectedError(exception: Throwable): RetrofitException =
            RetrofitException(exception.message, null, ErrorKind.UNEXPECTED, exception)

        private fun parseErrorBody(response: Response<*>?): JsonObject? = try {
            val text = response?.errorBody()?.string()
            // A blank body gives null, and so does JSON that is not an object, such as an array.
            // Text that fails to parse is caught below and also gives null.
            if (text.isNullOrBlank()) null else JsonParser().parse(text).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
    }
}
