/*
 * Holds the state of the batch info form. This includes the batch being edited, an update flag,
 * the category, course and subject lists to choose from, the course and subjects chosen, and the
 * start date, each behind a getter and setter pair. fetchCourses and fetchSubjects load the
 * choices for a chosen category or course, and checkBatchCodeAvailability checks whether a batch
 * code can be used. These requests return nothing directly; their results go to the attached
 * BatchInfoView.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import java.util.ArrayList;
import java.util.Calendar;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpPresenter;

/**
 * The batch info form: what is chosen (category, course, subjects, start date) and the lists to
 * choose from.
 */
public interface BatchInfoPresenter<V extends BatchInfoView> extends MvpPresenter<V> {

    BatchBaseModel getBatch();

    void setBatch(BatchBaseModel batch);

    boolean isUpdate();

    void setIsUpdate(boolean isUpdate);

    ArrayList<NameId> getCategories();

    void setCategories(ArrayList<NameId> categories);

    ArrayList<NameId> getCourses();

    void setCourses(ArrayList<NameId> courses);

    NameId getSelectedCourse();

    void setSelectedCourse(NameId course);

    ArrayList<NameId> getSubjects();

    void setSubjects(ArrayList<NameId> subjects);

    ArrayList<NameId> getSelectedSubjects();

    void setSelectedSubjects(ArrayList<NameId> subjects);

    Calendar getStartDate();

    void setStartDate(Calendar startDate);

    /** The courses of a category; openSelection opens the picker once they arrive. */
    void fetchCourses(NameId category, boolean openSelection);

    void fetchSubjects(NameId course, boolean openSelection);

    void checkBatchCodeAvailability(String batchCode);
}
