/*
 * Presenter contract for a tutor's test results screen: it formats dates, loads the summary stats,
 * fetches an online test's link, and pages through students' marks, keeping the current test
 * between calls.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface EditTestMarksPresenter<V extends EditTestMarksView> extends MvpPresenter<V> {

    /**
     * Another name for onAttach, for callers that use this name.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    /** A GMT date shown as "MMM dd, hh:mm aa". */
    String formatDate(String date);

    String formatDateTime(String date);

    void loadTestStats(int batchTestId, String batchCode);

    TestBaseModel getTestBaseModel();

    void setTestBaseModel(TestBaseModel testBaseModel);

    /** Fetches the test's (online test) link, then onTestLinkReady. */
    void loadTestLink(TestBaseModel testBaseModel);

    void loadStudentMarks(boolean clear, int testId);

    boolean isCanLoadMore();

    boolean isLoading();
}
