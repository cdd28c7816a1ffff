/*
 * Callbacks through which the presenter fills the results screen: summary stats or an empty or
 * error state, pages of marks, and a ready test link.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

/** A test's results for the tutor: the summary stats and the students' marks. */
public interface EditTestMarksView extends MvpView {

    /** Host activity; the presenter reads date formats from it. */
    BaseActivity getBaseActivity();

    void setStudentTestStats(StudentTestStatsv2 stats);

    /**
     * Shown when there are no summary stats to display.
     */
    void showNoStats();

    /** A page of students' marks; clear means the list starts over. */
    void onStudentMarksLoaded(BatchStats stats, boolean clear);

    void showStatsError();

    /**
     * The test is passed back together with its link, so the view knows which test the link
     * belongs to.
     */
    void onTestLinkReady(TestLinkModel.TestLink testLink, TestBaseModel testBaseModel);
}
