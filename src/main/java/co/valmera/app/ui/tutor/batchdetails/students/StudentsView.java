package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.MvpView;

/**
 * Roster screen callbacks. The screen supplies the active filter for each fetch and receives
 * pages, join-request results and a refresh signal after any action.
 */
public interface StudentsView extends MvpView {

    /**
     * 1 for the active students' list, 0 for the inactive one, null for both.
     */
    Integer isActive();

    void onStudentsFetched(StudentListModel.StudentList studentList);

    /**
     * After a join-request response this is called before onStudentsUpdated.
     */
    void onStudentsAdded(boolean isRequestAccepted, boolean allStudentAdded);

    void onStudentsUpdated();
}
