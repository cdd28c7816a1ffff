package co.valmera.app.ui.tutor.batchdetails.tests;

import java.util.List;
import java.util.concurrent.Callable;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface BatchDetailsTestsPresenter<V extends BatchDetailsTestsView> extends MvpPresenter<V> {

    void fetchTests(String batchCode);

    void searchTests(String batchCode, String query);

    /**
     * The next page; it is dropped when queryChanged answers true by the time it arrives.
     */
    void loadMoreTests(String batchCode, String query, Callable<Boolean> queryChanged);

    void resetSearch();

    /** The full (unsearched) list as rows. */
    List<BatchDetailsUiModel> getTests();

    void startTest(TestBaseModel test);

    boolean canAssignTests();

    boolean isBatchOwner(int ownerId);

    default void attachView(V view) {
        onAttach(view);
    }
}
