/*
 * Calls a leaderboard screen makes: fetch a page or the top ranks, and read or set the paging and
 * loading state.
 */
package co.valmera.app.ui.common.leaderboard;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.Set;

public interface LeaderboardPresenter<V extends LeaderboardView> extends MvpPresenter<V> {

    void fetchLeaderboard(boolean isRefresh, int testId, int batchTestId, Set<Integer> batchIds, int limit);

    boolean isLoading();

    void setLoading(boolean loading);

    boolean hasMore();

    boolean isViewAttached();
}
