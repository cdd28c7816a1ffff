/*
 * Callbacks the presenter drives: showStats receives the loaded statistics, and openTestLink
 * receives the link that starts the test.
 */
package co.valmera.app.ui.student.testdetails;

import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.MvpView;

public interface StudentTestPerformanceView extends MvpView {

    void showStats(StudentTestStatsv2 stats);

    void openTestLink(TestLinkModel.TestLink testLink);
}
