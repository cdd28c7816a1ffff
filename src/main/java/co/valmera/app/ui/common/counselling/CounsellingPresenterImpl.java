/*
 * Pages counselling videos from the data manager, PAGE_SIZE per request, starting at the stored
 * offset. fetchCounselling never resets that offset, so a fresh list needs resetPagination first.
 * The offset moves only when a page arrives. A failure registers a retry key with onApiError, and
 * retryApiCall uses that key to request the same page again. isLoading and hasMoreItems let the
 * screen skip duplicate or useless requests.
 */
package co.valmera.app.ui.common.counselling;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Pages through the counselling ("champions") videos, PAGE_SIZE at a time.
 */
public class CounsellingPresenterImpl<V extends CounsellingView> extends BasePresenter<V> implements CounsellingPresenter<V> {

    private static final int PAGE_SIZE = 10;
    /**
     * The key passed to onApiError on failure, which retryApiCall checks before fetching again.
     */
    private static final String API_COUNSELLING = "API_COUNSELLING";
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    @Inject
    public CounsellingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCounselling() {
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCounsellingVideos(getDataManager().getAccessToken(), PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCounsellingLoaded, this::onCounsellingError));
    }

    private void onCounsellingLoaded(CounsellingModel model) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        int count = model.getCounsellingData() == null || model.getCounsellingData().getVideosList() == null
                ? 0 : model.getCounsellingData().getVideosList().size();
        // Ten videos keep paging on and move the offset by 10. Four videos, or a response without
        // data (counted as 0), end paging.
        hasMore = count >= PAGE_SIZE;
        offset += count;
        // Without counselling data the view gets nothing, though the spinner has already been
        // hidden.
        if (model.getCounsellingData() != null)
            getMvpView().showCounselling(model);
    }

    private void onCounsellingError(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, API_COUNSELLING);
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // Any other key is ignored. A matching key refetches at the unchanged offset.
        if (API_COUNSELLING.equals(apiKey)) fetchCounselling();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }

    @Override
    public void resetPagination() {
        // Leaves loading alone, so a request already in flight still counts as loading.
        offset = 0;
        hasMore = true;
    }
}
