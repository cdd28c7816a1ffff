/*
 * A total student count alongside a list of per-student rows. The count is its own field, so it
 * need not equal students.size().
 */
package co.valmera.app.data.model.homework;

import java.util.ArrayList;

public class AssignmentStudentDetailsModel {
    private int totalStudents;
    private ArrayList<AssignmentStudentInfoModel> students;

    public int getTotalStudents() {
        return totalStudents;
    }

    public ArrayList<AssignmentStudentInfoModel> getStudents() {
        return students;
    }
}
