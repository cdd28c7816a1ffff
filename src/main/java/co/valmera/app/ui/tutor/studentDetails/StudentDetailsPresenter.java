/*
 * Contract for loading a student's details within a batch; the activity calls it on open, on
 * refresh and after parent changes.
 */
package co.valmera.app.ui.tutor.studentDetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentDetailsPresenter<V extends StudentDetailsView> extends MvpPresenter<V> {

    /** The student's details, parents, attendance and fee summary in the batch. */
    void fetchStudentDetails(int studentId, String batchCode);
}
