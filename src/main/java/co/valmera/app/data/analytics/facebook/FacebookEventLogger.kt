/*
 * Creates Facebook app event loggers and adds the user id, user type and org id, read from
 * preferences and resources, to event parameter bundles.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.os.Bundle
import co.valmera.se.R
import com.facebook.appevents.AppEventsLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FacebookEventLogger @Inject constructor() {

    fun newEventLogger(context: Context): AppEventsLogger {
        return AppEventsLogger.newLogger(context)
    }

    /**
     * paramsBundle is the same object as params, so the caller's bundle is changed in place and
     * also returned; missing ids are written as -1, and keys with these names that already exist
     * are overwritten.
     */
    fun putUserParams(context: Context, params: Bundle): Bundle {

        val pref = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val paramsBundle = params
        paramsBundle.apply {
            putInt("userId", pref.getInt("PREF_KEY_CURRENT_USER_ID", -1))
            putInt("userType", pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
            putString("orgId", context.resources.getString(R.string.valmera_org_id))
        }

        return paramsBundle
    }

}
