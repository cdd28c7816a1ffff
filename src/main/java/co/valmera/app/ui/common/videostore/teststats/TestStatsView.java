/*
 * Declares the one callback that receives the loaded stats.
 */
package co.valmera.app.ui.common.videostore.teststats;

import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.MvpView;

public interface TestStatsView extends MvpView {

    void showTestStats(StudentTestStatsv2 studentTestStats);
}
