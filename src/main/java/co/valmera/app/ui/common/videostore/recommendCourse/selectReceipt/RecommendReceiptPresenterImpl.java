/*
 * Loads, for RecommendReceiptView, the users a course can be recommended to in pages, and the
 * filters that narrow them. offset and hasMore carry paging state between calls and are reset only
 * when refresh is passed. A new search text or filter therefore needs refresh to start from the
 * first page. Both requests report failures through onFailed.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import javax.inject.Inject;

/** Pages the users a course can be recommended to, PAGE_SIZE at a time, and their filters. */
public class RecommendReceiptPresenterImpl<V extends RecommendReceiptView> extends BasePresenter<V> implements RecommendReceiptPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    @Inject
    public RecommendReceiptPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchRecommendUsers(boolean refresh, int courseId, String query, HashMap<String, String> filters) {
        if (refresh) {
            offset = 0;
            hasMore = true;
        }
        HashMap<String, String> params = new HashMap<>();
        // Filters are copied in first, so limit and offset, put later, override any filter with
        // the same key.
        if (filters != null) params.putAll(filters);
        // TextUtils.isEmpty only catches null and "", so a query of spaces is sent trimmed to an
        // empty string.
        if (!TextUtils.isEmpty(query)) params.put("query", query.trim());
        params.put("limit", String.valueOf(PAGE_SIZE));
        params.put("offset", String.valueOf(offset));
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getRecommendUsers(getDataManager().getAccessToken(), courseId, params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onUsersLoaded(response, refresh), this::onFailed));
    }

    private void onUsersLoaded(RecommendUserResponseModel response, boolean refresh) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        RecommendUserResponseModel.RecommendUserResponse data = response.getData();
        // A missing data object or list counts as 0 rows, which ends paging.
        int count = data == null || data.getList() == null ? 0 : data.getList().size();
        offset += count;
        // Example: 20 rows move offset from 0 to 20 and keep hasMore; 12 rows set it false.
        hasMore = count >= PAGE_SIZE;
        // The view gets data even when it is null.
        getMvpView().showRecommendUsers(refresh, data);
    }

    @Override
    public void fetchGenericFilters() {
        // No loading indicator is shown for the filter request.
        getCompositeDisposable().add(getDataManager()
                .getRecommendFilters(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    if (isViewAttached()) getMvpView().onFiltersLoaded(model);
                }, this::onFailed));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }

    /**
     * Both requests share this handler, so a failed filter load also clears loading and hides the
     * indicator.
     */
    private void onFailed(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
        getMvpView().showError(error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Something went wrong");
    }
}
