/*
 * Holds the result of a parent login: the parent's numeric id and a list of child student records;
 * only the id has a setter, so the children list stays null unless set from outside the class.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;
import java.util.ArrayList;

public class ParentLoginDetails {
    private int parentId;
    private ArrayList<StudentBaseModel> children;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<StudentBaseModel> getChildren() {
        return children;
    }
}
