/*
 * Callbacks for the select-student screen: a page of batch students, a page of an assignment's
 * students with submission details, and success of a bulk approval.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel;
import co.valmera.app.ui.base.MvpView;

public interface SelectStudentView extends MvpView {

    void onStudentsLoaded(boolean isRefresh, ArrayList<StudentBaseModel> data);

    void onStudentDetailsLoaded(boolean isRefresh, AssignmentStudentDetailsModel data);

    void onBulkApproveSuccess();
}
