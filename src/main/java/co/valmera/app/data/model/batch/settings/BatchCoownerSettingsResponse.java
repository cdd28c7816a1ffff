/*
 * Carries a single surveyHash string that Gson reads from the JSON key of the same name. The class
 * stores it without checking or interpreting it.
 */
package co.valmera.app.data.model.batch.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the batch co-owner settings call: the survey the batch screen may show (empty when
 * none).
 */
public class BatchCoownerSettingsResponse {

    @SerializedName("surveyHash")
    private String surveyHash;

    public String getSurveyHash() {
        return surveyHash;
    }
}
