/*
 * Callbacks the test-results screen gets: loaded stats, which may be null, and a successful marks
 * save.
 */
package co.valmera.app.ui.tutor.testdetails;

import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.ui.base.MvpView;

public interface TestPerformanceView extends MvpView {

    void onBatchStatsLoaded(BatchStats batchStats);

    void onMarksSaved();
}
