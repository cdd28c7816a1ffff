/*
 * Immutable pair of a faculty id and an int status, both fixed at construction. Neither can be
 * null, because both are primitives.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

public class UpdateFacultyModel {
    private int facultyId;
    private int status;

    public UpdateFacultyModel(int facultyId, int status) {
        this.facultyId = facultyId;
        this.status = status;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public int getStatus() {
        return status;
    }
}
