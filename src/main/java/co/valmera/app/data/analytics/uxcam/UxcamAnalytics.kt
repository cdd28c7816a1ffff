/*
 * Starts a UXCam session with a fixed key, attaches user identity and properties read from
 * "valmera_pref" and resources, and logs named events. setUserDetails reads the preferences when
 * it is called, so it reports the user stored at that moment.
 */
package co.valmera.app.data.analytics.uxcam

import android.content.Context
import co.valmera.se.R
import com.uxcam.UXCam
import javax.inject.Inject

class UxcamAnalytics @Inject constructor() {

    private val appKey = "YOUR_UXCAM_APP_KEY"

    fun startSession() {
        UXCam.startWithKey(appKey)
    }

    fun setUserDetails(ctx: Context) {
        val pref = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // The identity is the user id as text, so every user without a stored id is identified as
        // "-1".
        UXCam.setUserIdentity(pref.getInt("PREF_KEY_CURRENT_USER_ID", -1).toString())
        UXCam.setUserProperty("User_ID", pref.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        UXCam.setUserProperty("ORG_CODE", ctx.resources.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT", pref.getInt("PREF_KEY_SIGNED_UP_COUNT", -1))
        UXCam.setUserProperty("USER_TYPE", pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        UXCam.setUserProperty("PREMIUM_STATUS", pref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1))
        UXCam.setUserProperty("ORG_ID", ctx.resources.getString(R.string.valmera_org_id))
    }

    /**
     * property is passed on unchanged, including when it is null.
     */
    fun logEvent(eventName: String, property: HashMap<String, Any>?) {
        UXCam.logEvent(eventName, property)
    }

}
