/*
 * Contract for the test performance screen: load the statistics of one batch test, and request the
 * link that starts that test.
 */
package co.valmera.app.ui.student.testdetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentTestPerformancePresenter<V extends StudentTestPerformanceView> extends MvpPresenter<V> {

    void loadStats(String batchCode, int batchTestId);

    void startTest(int batchTestId);
}
