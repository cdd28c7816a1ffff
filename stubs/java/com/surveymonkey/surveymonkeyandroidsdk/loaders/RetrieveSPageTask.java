// Stand-in for the SurveyMonkey Android SDK: fetches a survey page's state; with no survey service here the
// result is an empty JSON object (no "survey_status"), so callers open no survey.
package com.surveymonkey.surveymonkeyandroidsdk.loaders;

import android.os.AsyncTask;

import org.json.JSONObject;

public class RetrieveSPageTask extends AsyncTask<String, Void, Object> {
    @Override
    protected Object doInBackground(String... urls) {
        return new JSONObject();
    }
}
