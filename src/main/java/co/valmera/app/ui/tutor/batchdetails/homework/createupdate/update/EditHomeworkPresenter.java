package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface EditHomeworkPresenter<V extends EditHomeworkView> extends MvpPresenter<V> {

    String getBatchCode();

    void setBatchCode(String batchCode);

    void setHomeworkId(int homeworkId);

    void fetchHomeworkDetails();

    void updateHomework(JsonObject assignment);
}
