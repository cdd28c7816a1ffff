package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update;

import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.ui.base.MvpView;

public interface EditHomeworkView extends MvpView {

    void showEditForm(AssignmentDetail assignmentDetail);

    void onChangesSaved();
}
