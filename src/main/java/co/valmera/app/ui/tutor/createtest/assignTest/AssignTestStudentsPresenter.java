/*
 * Paging contract for the student picker, which checks hasMoreStudents and isLoadingStudents
 * before asking for another page.
 */
package co.valmera.app.ui.tutor.createtest.assignTest;

import co.valmera.app.ui.base.MvpPresenter;

public interface AssignTestStudentsPresenter<V extends AssignTestStudentsView> extends MvpPresenter<V> {

    void fetchStudents(String batchCode, String query, boolean isRefresh);

    boolean hasMoreStudents();

    boolean isLoadingStudents();
}
