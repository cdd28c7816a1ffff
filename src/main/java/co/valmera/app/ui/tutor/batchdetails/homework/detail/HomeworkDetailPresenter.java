package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import co.valmera.app.ui.base.MvpPresenter;

public interface HomeworkDetailPresenter<V extends HomeworkDetailView> extends MvpPresenter<V> {

    void fetchHomeworkDetails(int homeworkId);

    /** Loads the first page (isRefresh) or the next one of the students, by status and search. */
    void fetchStudents(int homeworkId, String status, String query, boolean isRefresh);

    void deleteHomework(int homeworkId);

    boolean hasMoreStudents();

    boolean isLoadingStudents();
}
