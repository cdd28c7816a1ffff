/*
 * Contract of the student picker: fetchStudents pages forward from the current offset and
 * resetPaging restarts it. isLoading and hasMoreItems tell the screen whether to ask for the next
 * page.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import co.valmera.app.ui.base.MvpPresenter;

public interface PaymentStudentsPresenter<V extends PaymentStudentsView> extends MvpPresenter<V> {

    /** Next page of the students; batchFilter is "[id,id]" or null for all batches. */
    void fetchStudents(String batchFilter);

    void fetchBatches();

    void setSearchQuery(String query);

    void resetPaging();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean hasMoreItems();
}
