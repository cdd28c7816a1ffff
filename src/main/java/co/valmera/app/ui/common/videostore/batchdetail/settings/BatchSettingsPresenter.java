/*
 * Declares the single action of the batch settings screen: deleting an online batch by its code.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings;

import co.valmera.app.ui.base.MvpPresenter;

public interface BatchSettingsPresenter<V extends BatchSettingsView> extends MvpPresenter<V> {

    /** Deletes the online batch with all its data. */
    void deleteBatch(String batchCode);
}
