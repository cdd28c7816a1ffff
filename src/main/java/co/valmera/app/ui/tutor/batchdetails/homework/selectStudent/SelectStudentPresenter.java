/*
 * Contract for paging the students of an assignment or of its batch, and for approving chosen
 * submissions in bulk. isLoading and canLoadMore tell the list when it may ask for the next page.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent;

import java.util.ArrayList;

import co.valmera.app.ui.base.MvpPresenter;

public interface SelectStudentPresenter<V extends SelectStudentView> extends MvpPresenter<V> {

    /**
     * The students an assignment went to, with their submission details (refresh: first page).
     */
    void loadHomeworkStudents(int homeworkId, boolean refresh, String query);

    /**
     * The batch's current students, to choose who gets a new assignment.
     */
    void loadBatchStudents(String batchCode, boolean refresh, String query);

    void approveStudents(int homeworkId, ArrayList<Integer> selectedIds, ArrayList<Integer> deselectedIds, boolean isAllSelected, int sendSms);

    boolean isLoading();

    boolean canLoadMore();
}
