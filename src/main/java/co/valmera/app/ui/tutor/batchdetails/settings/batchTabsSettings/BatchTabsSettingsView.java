/*
 * Screen callbacks for tab-order settings: the loaded order, and a signal once a save succeeds.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.MvpView;

public interface BatchTabsSettingsView extends MvpView {

    void onTabsOrderLoaded(BatchTabsOrderSettings batchTabsSettings);

    void onSaveSuccess();
}
