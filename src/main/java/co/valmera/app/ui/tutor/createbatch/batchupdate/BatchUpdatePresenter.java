/*
 * Presenter contract for saving an edited batch under its batch code; attachView is only a default
 * shortcut to onAttach.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface BatchUpdatePresenter<V extends BatchUpdateView> extends MvpPresenter<V> {

    void updateBatch(String batchCode, BatchBaseModel updatedBatch);

    default void attachView(V view) {
        onAttach(view);
    }
}
