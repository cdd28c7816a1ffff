/*
 * Declares the student batch screen's presenter: load the batch and its tab order by batch code,
 * plus checks for stored children and the resources feature.
 */
package co.valmera.app.ui.student.batchdetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentBatchDetailsPresenter<V extends StudentBatchDetailsView> extends MvpPresenter<V> {

    /**
     * Only an alias for onAttach.
     */
    default void attach(V view) {
        onAttach(view);
    }

    void loadBatch(String batchCode);

    void loadTabsOrder(String batchCode);

    boolean hasChildren();

    boolean isResourcesEnabled();
}
