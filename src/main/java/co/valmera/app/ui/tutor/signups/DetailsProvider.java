/*
 * Contract the sign-ups screen drives. It loads sign-ups in pages with an optional search:
 * isRefresh true starts from the first page and false appends the next. It also fetches a batch
 * list and offers two ways of adding students to a batch.
 */
package co.valmera.app.ui.tutor.signups;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of the app sign-ups screen. The list rows also read the org details from it
 * (getOrganizationDetails) to hide enquiry actions in the lite app.
 */
public interface DetailsProvider<V extends SignUpsHost> extends MvpPresenter<V> {

    void fetchSignUps(String query, boolean isRefresh);

    boolean hasMorePages();

    boolean isLoadingPage();

    void fetchBatches();

    /** Adds one sign-up to a batch. */
    void addToBatch(int studentId, BatchBaseModel batch);

    /** Adds the selected sign-ups (all but deselected when isAllSelected) to the batch. */
    void addSelectedToBatch(int batchId, boolean isAllSelected, ArrayList<Integer> selectedIds, ArrayList<Integer> deselectedIds, String query);
}
