/*
 * Declares the parent's link-a-student flow: read the stored children, search, clean up the OTP
 * number, link with an OTP token, and store the new child.
 */
package co.valmera.app.ui.parent.linkstudent;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface SearchStudentPresenter<V extends SearchStudentView> extends MvpPresenter<V> {

    ArrayList<StudentBaseModel> getExistingStudents();

    void searchStudents(String query);

    /** The number the OTP is sent to for linking this student (the student's own 10-digit mobile). */
    String requestOtp(String mobile);

    void linkStudent(int studentId, String otpToken);

    void addStudent(StudentBaseModel student);
}
