package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface AddHomeworkPresenter<V extends AddHomeworkView> extends MvpPresenter<V> {

    void createAssignment(int batchId, JsonObject assignment);
}
