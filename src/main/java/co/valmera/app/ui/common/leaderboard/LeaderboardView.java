/*
 * Callbacks for a leaderboard screen: loaded entries with a flag telling whether they came from a
 * refresh, the filter options, and an empty state.
 */
package co.valmera.app.ui.common.leaderboard;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.leaderboard.Leaderboard;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface LeaderboardView extends MvpView {

    void onLeaderboardLoaded(boolean isRefresh, ArrayList<Leaderboard> list);

    void onFilterListLoaded(ArrayList<NameId> list);

    void onNoDataState();
}
