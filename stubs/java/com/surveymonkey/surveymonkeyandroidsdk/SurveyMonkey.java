// Stand-in for the SurveyMonkey Android SDK (com.surveymonkey.surveymonkeyandroidsdk): no survey service here.
package com.surveymonkey.surveymonkeyandroidsdk;

import org.json.JSONObject;

public class SurveyMonkey {
    public static SMFeedbackFragment newSMFeedbackFragmentInstance(String surveyHash, JSONObject... customVariables) {
        String url = com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils.buildURL(surveyHash,
                customVariables.length > 0 ? customVariables[0] : null);
        // Passes no page HTML, so the fragment shows a blank WebView rather than the survey.
        return SMFeedbackFragment.newInstance(url, null, true);
    }
}
