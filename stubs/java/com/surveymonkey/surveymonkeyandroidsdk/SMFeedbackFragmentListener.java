// Stand-in for the SurveyMonkey Android SDK: told when a respondent's answers arrive or fail.
package com.surveymonkey.surveymonkeyandroidsdk;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public interface SMFeedbackFragmentListener {
    void onFetchRespondentSuccess(JSONObject data);

    void onFetchRespondentFailure(SMError error);
}
