// Stand-in for the SurveyMonkey Android SDK: an error description.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

public class SMError {
}
