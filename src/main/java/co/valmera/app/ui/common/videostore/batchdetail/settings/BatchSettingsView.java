/*
 * The batch settings screen's only callback, which ends the delete flow either way.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings;

import co.valmera.app.ui.base.MvpView;

public interface BatchSettingsView extends MvpView {

    /** null: done (the screen closes); otherwise the error to show. */
    void showMessageOrFinish(String error);
}
