/*
 * Response of addCourseFaculties, carrying only a message string.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

public class FacultyAddedResponseModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
