/*
 * Presenter contract for the class screens: load a course's subjects, create classes or change one
 * timing, with results reported through CreateClassView.
 */
package co.valmera.app.ui.tutor.createclass;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface CreateClassPresenter<V extends CreateClassView> extends MvpPresenter<V> {

    void fetchSubjects(int courseId);

    /** body: {batchId, subjectId, facultyId, days:[{day, timings:[{start,end}]}]}, times HH:mm:ss. */
    void createClass(JsonObject body);

    /** body: {day, start, end}. */
    void updateClass(int timingId, JsonObject body);
}
