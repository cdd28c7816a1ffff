/*
 * Receives the student pages. totalStudents is the batch's active count when that is above zero,
 * otherwise its overall student count.
 */
package co.valmera.app.ui.tutor.createtest.assignTest;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface AssignTestStudentsView extends MvpView {

    /** A page of the batch's active students; isRefresh means the list starts over. */
    void onStudentsLoaded(ArrayList<StudentBaseModel> students, int totalStudents, boolean isRefresh);
}
