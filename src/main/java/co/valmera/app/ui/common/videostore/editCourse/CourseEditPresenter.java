/*
 * Declares the course edit screen's actions; attachView only forwards to onAttach, and saving
 * sends the edited fields as one JSON object.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import co.valmera.app.ui.base.MvpPresenter;

import com.google.gson.JsonObject;

/** Loads a course for editing and saves the edited details. */
public interface CourseEditPresenter<V extends CourseEditView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /** The course overview and the store categories; openSubCategories also opens the picker. */
    void fetchCourseOverview(int courseId, boolean openSubCategories);

    /** data: the edited fields, with courseId. */
    void updateCourse(JsonObject data);
}
