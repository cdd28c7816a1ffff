/*
 * Holds the result of a student login: the student's numeric id and the user records of that
 * student's parents; only the id can be set through the class itself.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;
import java.util.ArrayList;

public class StudentLoginDetails {
    private int studentId;
    private ArrayList<UserBaseModel> parents;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public ArrayList<UserBaseModel> getParents() {
        return parents;
    }
}
