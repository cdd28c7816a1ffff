/*
 * Declares the request for one test's stats, named by course, batch test and content.
 */
package co.valmera.app.ui.common.videostore.teststats;

import co.valmera.app.ui.base.MvpPresenter;

public interface TestStatsPresenter<V extends TestStatsView> extends MvpPresenter<V> {

    /** The student's result of a course test (attempts, sections, solution link). */
    void fetchTestStats(int courseId, String batchTestId, int contentId);
}
