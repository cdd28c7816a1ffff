/*
 * The JSON key data is pinned by @SerializedName. getData returns null when that key is missing.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/**
 * One assignment with its details, as the edit form and the detail screens show it.
 */
public class AssignmentDetailsResponse {

    @SerializedName("data")
    private AssignmentDetail data;

    public AssignmentDetail getData() {
        return data;
    }
}
