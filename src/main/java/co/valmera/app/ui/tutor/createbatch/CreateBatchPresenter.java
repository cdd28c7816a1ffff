/*
 * Contract for the single call that creates a batch. The result reaches
 * CreateBatchView.onBatchCreated as the batch code.
 */
package co.valmera.app.ui.tutor.createbatch;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface CreateBatchPresenter<V extends CreateBatchView> extends MvpPresenter<V> {

    /** Creates the batch; students (may be empty) are copied into it, e.g. from a duplicated batch. */
    void createBatch(BatchBaseModel batch, ArrayList<StudentBaseModel> students);
}
