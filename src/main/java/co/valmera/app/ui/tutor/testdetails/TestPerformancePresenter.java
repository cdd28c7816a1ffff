/*
 * Operations the test-results screen asks of its presenter: loading every student's marks together
 * with the summary, saving edited offline marks, and deciding whether the current tutor may edit
 * them.
 */
package co.valmera.app.ui.tutor.testdetails;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.MvpPresenter;

public interface TestPerformancePresenter<V extends TestPerformanceView> extends MvpPresenter<V> {

    /** All students' marks and the summary of the test. */
    void fetchBatchStats(int batchTestId);

    /** Saves the edited marks (null = absent) of an offline test. */
    void saveMarks(int batchTestId, ArrayList<StudentMarks> students);

    /** The batch owner, or a co-owner with the test permission. */
    boolean hasTestPermission(BatchBaseModel batch, BatchCoownerSettings coownerSettings);
}
