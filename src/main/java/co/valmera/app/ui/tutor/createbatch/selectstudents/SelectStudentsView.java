/*
 * View callback that receives the student list loaded for a batch.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.MvpView;

public interface SelectStudentsView extends MvpView {

    void showStudents(StudentListModel.StudentList students);
}
