/*
 * The callback a student-details screen receives once one student's details have been fetched.
 */
package co.valmera.app.ui.tutor.studentDetails;

import co.valmera.app.data.model.studentprofile.StudentDetailsModel;
import co.valmera.app.ui.base.MvpView;

public interface StudentDetailsView extends MvpView {

    void onStudentDetailsLoaded(StudentDetailsModel.Data details);
}
