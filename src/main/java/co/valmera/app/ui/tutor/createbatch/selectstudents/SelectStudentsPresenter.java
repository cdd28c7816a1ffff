/*
 * Presenter contract for loading a batch's students by batch code; attachView is a default
 * shortcut to onAttach.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import co.valmera.app.ui.base.MvpPresenter;

public interface SelectStudentsPresenter<V extends SelectStudentsView> extends MvpPresenter<V> {

    /** The current students of a batch (the one being duplicated). */
    void fetchStudents(String batchCode);

    default void attachView(V view) {
        onAttach(view);
    }
}
