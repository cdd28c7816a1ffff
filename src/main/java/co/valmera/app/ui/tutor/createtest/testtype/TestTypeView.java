/*
 * View side of the test type step; it receives the offline batches the presenter loads, always as
 * a non-null list.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface TestTypeView extends MvpView {

    /** The batches a test can be assigned to; the screen then lets the tutor pick one. */
    void onBatchesLoaded(ArrayList<BatchBaseModel> batches);
}
