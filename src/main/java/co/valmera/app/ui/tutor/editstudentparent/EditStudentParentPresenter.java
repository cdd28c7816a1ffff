package co.valmera.app.ui.tutor.editstudentparent;

import co.valmera.app.data.model.studentprofile.StudentParentModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface EditStudentParentPresenter<V extends EditStudentParentView> extends MvpPresenter<V> {

    void setUser(StudentParentModel user);

    StudentParentModel getUser();

    void setBatchCode(String batchCode);

    void setName(String name);

    /** New mobile with its country prefix; null keeps the current one. */
    void setMobile(String mobile);

    /** Saves name (and mobile) of the student or parent being edited. */
    void updateProfile();

    void deleteParent(int studentId, int parentId);
}
