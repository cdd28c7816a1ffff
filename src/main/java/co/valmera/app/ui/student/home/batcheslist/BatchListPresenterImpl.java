/*
 * Pages through the student's batches, or the selected ward's, PAGE_SIZE at a time. offset,
 * hasMore and loadingMore carry the paging state between calls. A refresh resets them and cancels
 * pending calls. Each loaded page advances offset and decides whether another page may exist, and
 * the view reads the flags through isLoadingMore and hasMorePages. Join requests share the same
 * disposable set, so a refresh cancels them too.
 */
package co.valmera.app.ui.student.home.batcheslist;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * The batches of the student (or of the parent's selected ward), PAGE_SIZE at a time, searched and
 * sorted; and a join request for a batch code.
 */
public class BatchListPresenterImpl<V extends BatchesView> extends BasePresenter<V> implements BatchListPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Count of batches already received; it is sent as the next request's offset.
     */
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * True from the start of a request until its success or failure callback runs.
     */
    private boolean loadingMore = false;

    @Inject
    public BatchListPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadBatches(boolean refresh, String query, String sortBy) {
        if (refresh) {
            offset = 0;
            hasMore = true;
            // Disposes every pending call in the shared set, so an older page cannot be appended
            // after the reset.
            getCompositeDisposable().clear();
        }
        loadingMore = true;
        getMvpView().showLoading();
        Integer studentId = isParent() ? Integer.valueOf(getDataManager().getSelectedStudentId()) : null;
        // An empty search text is sent as null, the same as no query at all.
        getCompositeDisposable().add(getDataManager().getStudentBatches(getDataManager().getAccessToken(), PAGE_SIZE, offset,
                query == null || query.isEmpty() ? null : query, sortBy, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> onBatchesLoaded(model, refresh), throwable -> {
                    // Reset before the attached check, so isLoadingMore turns false even when no
                    // view is left.
                    loadingMore = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_STUDENT_BATCHES");
                }));
    }

    private void onBatchesLoaded(BatchesListingModel model, boolean refresh) {
        loadingMore = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        BatchesListingModel.TotalBatchesNew data = model.getTotalBatches();
        // A missing page or a missing list counts as 0 batches, which ends paging and leaves
        // offset unchanged.
        int count = data == null || data.getBatchList() == null ? 0 : data.getBatchList().size();
        // Example: the first page returns 20, so hasMore stays true and offset becomes 20; the
        // next returns 7, so hasMore turns false and offset is 27. With exactly 40 batches, the
        // third request gets 0 and ends paging.
        hasMore = count >= PAGE_SIZE;
        offset += count;
        // The total is stored only from a refreshed first page that carries one.
        if (refresh && data != null && data.getTotalBatchesCount() != null)
            getDataManager().setBatchCount(data.getTotalBatchesCount());
        getMvpView().onBatchesLoaded(data, refresh);
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public void addBatchByCode(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().requestJoinBatch(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Request sent to join the batch");
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_JOIN_BATCH");
                }));
    }

    @Override
    public boolean isWard() {
        // This is the same parent test that loadBatches uses to send the selected ward's id.
        return isParent();
    }

    @Override
    public boolean hasNoBatches() {
        return getBatchCount() == 0;
    }
}
