/*
 * Shows a dialog whose view, once created, gets the SurveyMonkey SDK feedback fragment for a fixed
 * survey id. That fragment is added to R.id.fragment_container through the host activity's
 * fragment manager, under the SDK's own tag.
 */
package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import co.valmera.se.R
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey
import org.json.JSONObject

class SurveyFeedbackFragment : DialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = JSONObject()
            params.put("Name", "Test User")
            params.put("OrgId", "1")
        val surveyId = "TYHWVJX"
        val dialog = SurveyMonkey.newSMFeedbackFragmentInstance(surveyId)
        // The activity!! call throws if the fragment is no longer attached to an activity.
        activity!!.supportFragmentManager.beginTransaction().add(R.id.fragment_container, dialog as Fragment, SMFeedbackFragment.TAG).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to the root here, since the fragment framework attaches it
        // itself.
        return inflater.inflate(R.layout.dialog_fragment_sm, container, false)
    }
}
