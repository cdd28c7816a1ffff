/*
 * Loads the options of one filter page by page for AllFiltersView. offset, hasMore and lastQuery
 * carry state between calls. Each page moves offset on by the rows received, and a short page ends
 * paging. A response is checked against lastQuery when it arrives, so only results for the current
 * search text reach the view.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/** Pages all options of one filter, PAGE_SIZE at a time. */
public class AllFiltersPresenterImpl<V extends AllFiltersView> extends BasePresenter<V> implements AllFiltersPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean loading = false;
    private boolean hasMore = true;
    private String lastQuery;

    @Inject
    public AllFiltersPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadFilters(boolean refresh, String query, int filterId) {
        // A new search text starts again from the first page.
        boolean newQuery = query == null ? lastQuery != null : !query.equals(lastQuery);
        // offset 0 also counts as a reset, so the very first call replaces the list even without
        // refresh.
        boolean reset = refresh || newQuery || offset == 0;
        if (reset) {
            offset = 0;
            hasMore = true;
        }
        lastQuery = query;
        // loading stays true from here until a result for the current query arrives.
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getFilterOptions(getDataManager().getAccessToken(), filterId, query, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Example: a page for "ab" that arrives after the user typed "abc" is dropped.
                    // loading then stays true for the "abc" request.
                    if (query == null ? lastQuery != null : !query.equals(lastQuery)) return;
                    loading = false;
                    // loading is cleared before this check, so a detached view does not leave
                    // paging blocked.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    ArrayList<NameId> options = response.getData() != null ? response.getData() : new ArrayList<>();
                    offset += options.size();
                    // A full page of 20 means more may follow. A page of 7 moves offset from 20 to
                    // 27 and sets hasMore false.
                    hasMore = options.size() >= PAGE_SIZE;
                    // reset was fixed when the request was made, so the view replaces its list
                    // only for a first page.
                    getMvpView().setFilters(reset, options);
                }, throwable -> {
                    if (query == null ? lastQuery != null : !query.equals(lastQuery)) return;
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
