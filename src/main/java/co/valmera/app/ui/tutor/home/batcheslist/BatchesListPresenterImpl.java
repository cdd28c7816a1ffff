/*
 * Fetches the tutor's batches a page at a time and hands each page to the view through
 * updateBatchList. offset, loading and lastPage are shared between getBatchList and the result
 * handlers. The view's scroll check therefore reads the state left by the last finished request.
 */
package co.valmera.app.ui.tutor.home.batcheslist;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Pages the tutor's batches (active or archived), 20 at a time.
 */
public class BatchesListPresenterImpl<V extends BatchesListView> extends BasePresenter<V> implements BatchesListPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean loading = false;
    // true while the page loaded last was full, so another page may follow
    private boolean lastPage = false;

    @Inject
    public BatchesListPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void getBatchList(boolean clear, String query, String sortBy, int type) {
        // A refresh restarts at offset 0; paging calls keep the offset the last result left.
        if (clear) offset = 0;
        // loading stays true until a result or an error arrives, whether or not the view is still
        // attached.
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getTutorBatches(getDataManager().getAccessToken(), PAGE_SIZE, offset, query, sortBy, type)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchesLoaded(response, clear), throwable -> onBatchesError(throwable)));
    }

    private void onBatchesLoaded(BatchesListingModel response, boolean clear) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        BatchesListingModel.TotalBatchesNew totalBatches = response == null ? null : response.getTotalBatches();
        // A reply with no totalBatches leaves offset and lastPage as they were and does not update
        // the view.
        if (totalBatches == null) return;

        int size = totalBatches.getBatchList() == null ? 0 : totalBatches.getBatchList().size();
        // A first page of 20 sets lastPage true and offset 20. The next request asks from 20, and
        // a reply of 7 sets lastPage false and offset 27, so no further page is asked for.
        lastPage = size == PAGE_SIZE;
        offset += size;
        getMvpView().updateBatchList(totalBatches, clear);
    }

    private void onBatchesError(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_BATCH_LIST");
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLastPage() {
        return lastPage;
    }
}
