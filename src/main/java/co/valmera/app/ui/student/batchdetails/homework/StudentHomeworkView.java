/*
 * Declares what the homework screen receives: the assignment detail, a submit result marked as
 * first or repeat, a re-enable after failure, and a storage permission request.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.ui.base.MvpView;

public interface StudentHomeworkView extends MvpView {

    void showHomeworkDetail(AssignmentStudentDetail homeworkDetail);

    void onHomeworkSubmitted(boolean resubmit);

    void enableSubmit();

    void onStoragePermissionRequested();
}
