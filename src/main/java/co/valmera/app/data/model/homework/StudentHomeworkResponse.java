/*
 * The submission sits under the JSON key data, pinned by @SerializedName. getData returns null if
 * the key is missing.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.SerializedName;

/**
 * One student's submission of an assignment, as the tutor reviews it.
 */
public class StudentHomeworkResponse {

    @SerializedName("data")
    private AssignmentStudentDetail data;

    public AssignmentStudentDetail getData() {
        return data;
    }
}
