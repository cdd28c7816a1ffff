package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import co.valmera.app.ui.base.MvpView;

public interface AddHomeworkView extends MvpView {

    void onAssignmentCreated();
}
