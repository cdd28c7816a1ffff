// Stand-in for the SurveyMonkey Android SDK: builds a survey link with custom variables as query parameters.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public class SMNetworkUtils {
    public static String buildURL(String surveyHash, JSONObject customVariables) {
        Uri.Builder builder = Uri.parse("https://www.surveymonkey.com/r/").buildUpon().appendPath(surveyHash);
        if (customVariables != null) {
            for (Iterator<String> keys = customVariables.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, customVariables.optString(key));
            }
        }
        return builder.build().toString();
    }
}
