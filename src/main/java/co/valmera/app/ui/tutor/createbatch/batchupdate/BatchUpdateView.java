/*
 * View contract with a single callback that receives an updated batch model.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BaseView;

public interface BatchUpdateView extends BaseView {

    void applyUpdatedBatch(BatchBaseModel updatedModel);
}
