/*
 * Receives the code of the created batch once creation succeeds.
 */
package co.valmera.app.ui.tutor.createbatch;

import co.valmera.app.ui.base.MvpView;

public interface CreateBatchView extends MvpView {

    void onBatchCreated(String batchCode);
}
