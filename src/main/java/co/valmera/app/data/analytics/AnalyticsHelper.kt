/*
 * Gathers user and organisation attributes from the "valmera_pref" shared preferences and string
 * resources into a map for analytics, and forwards event names to Survicate. Both functions keep
 * no state, and collectUserInfo reads the preferences again on each call, so the map reflects
 * whatever was last stored there.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ui.common.utils.isGuestOrInvalid
import co.valmera.se.R
import com.survicate.surveys.Survicate

object AnalyticsHelper {

    fun collectUserInfo(ctx: Context): HashMap<String, Any> {
        val pref = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val userInfo = HashMap<String, Any>()
        // Missing int preferences come back as -1 and missing date strings as "", so every key
        // except USER ID is always present in the returned map.
        userInfo["ORG ID"] = ctx.resources.getString(R.string.valmera_org_id)
        userInfo["ORG CODE"] = ctx.resources.getString(R.string.valmera_org_code)
        userInfo["USER TYPE"] = pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        userInfo["PREMIUM STATUS"] = pref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        userInfo["ORG CREATED DATE"] = pref.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""
        userInfo["USER CREATED DATE"] = pref.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""
        userInfo["APP USAGE START DATE"] = pref.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""
        userInfo["SIGNED UP COUNT"] = pref.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        // The user type is read again with the same -1 default, and USER ID is added only when
        // isGuestOrInvalid returns false for that value.
        if (!isGuestOrInvalid(pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))) {
            userInfo["USER ID"] = pref.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        }
        return userInfo
    }

    fun trackSurvicateEvent(eventName: String) {
        Survicate.invokeEvent(eventName)
    }

}
