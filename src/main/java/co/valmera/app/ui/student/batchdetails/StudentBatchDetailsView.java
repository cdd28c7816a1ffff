/*
 * Declares what the student batch screen receives: the loaded batch and its tab order, which is a
 * default BatchTabsOrderSettings after a failure. The screen also answers whether announcements
 * are on.
 */
package co.valmera.app.ui.student.batchdetails;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.MvpView;

public interface StudentBatchDetailsView extends MvpView {

    void onBatchLoaded(BatchList batchDetail);

    void onTabsOrderLoaded(BatchTabsOrderSettings batchTabsOrderSettings);

    boolean isAnnouncementsEnabled();
}
