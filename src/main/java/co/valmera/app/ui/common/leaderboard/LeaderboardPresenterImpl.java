/*
 * Holds the paging state for one leaderboard and turns each fetch into one getLeaderboard request.
 * fetchLeaderboard builds the arguments. onLoaded moves offset and hasMore on from the rows
 * returned and passes the rows and batch filters to the view. Failures only clear loading and
 * report the error.
 */
package co.valmera.app.ui.common.leaderboard;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.leaderboard.LeaderboardResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

/**
 * Ranks of a test's students, for one batch test (batchTestId) or across the institute (-1,
 * optionally narrowed to some batches). A positive limit asks for that many top ranks in one page;
 * otherwise pages of PAGE_SIZE load as the list scrolls.
 */
public class LeaderboardPresenterImpl<V extends LeaderboardView> extends BasePresenter<V> implements LeaderboardPresenter<V> {

    private static final int PAGE_SIZE = 20;
    private int offset = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    @Inject
    public LeaderboardPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchLeaderboard(boolean isRefresh, int testId, int batchTestId, Set<Integer> batchIds, int limit) {
        // A refresh restarts at offset 0. Nothing here checks hasMore or loading; hasMore() and
        // isLoading() exist for the caller to check.
        if (isRefresh) {
            offset = 0;
            hasMore = true;
        }
        // Example: limit 10 asks for 10 rows; a limit of 0 or less asks for PAGE_SIZE, 20.
        int pageSize = limit > 0 ? limit : PAGE_SIZE;
        StringBuilder ids = new StringBuilder();
        // Batch ids {3, 7} become "3,7", in the set's iteration order; an empty or null set sends
        // null.
        if (batchIds != null) {
            for (Integer id : batchIds) {
                if (ids.length() > 0) ids.append(",");
                ids.append(id);
            }
        }
        loading = true;
        getMvpView().showLoading();
        // A batchTestId of 0 or less sends null, which is the institute-wide case.
        getCompositeDisposable().add(getDataManager().getLeaderboard(getDataManager().getAccessToken(), testId,
                batchTestId > 0 ? batchTestId : null, ids.length() > 0 ? ids.toString() : null, pageSize, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onLoaded(response, isRefresh, pageSize, limit > 0), throwable -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_LEADERBOARD");
                }));
    }

    private void onLoaded(LeaderboardResponse response, boolean isRefresh, int pageSize, boolean topOnly) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Batch filters are passed on with every page that carries them.
        if (response.getBatches() != null) getMvpView().onFilterListLoaded(response.getBatches());
        ArrayList<co.valmera.app.data.model.leaderboard.Leaderboard> list =
                response.getLeaderboard() != null ? response.getLeaderboard() : new ArrayList<>();
        offset += list.size();
        // Example: 20 rows of 20 keep hasMore true and move offset to 20; 13 rows end paging. A
        // positive limit always ends paging after the first page.
        hasMore = !topOnly && list.size() >= pageSize;
        // An empty refresh shows the empty state and still hands the view the empty list.
        if (isRefresh && list.isEmpty()) getMvpView().onNoDataState();
        getMvpView().onLeaderboardLoaded(isRefresh, list);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        // Lets the view set or clear the flag itself.
        this.loading = loading;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
