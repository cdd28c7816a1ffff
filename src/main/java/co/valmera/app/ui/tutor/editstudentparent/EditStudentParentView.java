package co.valmera.app.ui.tutor.editstudentparent;

import co.valmera.app.ui.base.MvpView;

public interface EditStudentParentView extends MvpView {

    /** Saved: the name and the mobile as stored (null when the mobile was not changed). */
    void onProfileUpdated(String name, String mobile);

    void onParentDeleted();
}
