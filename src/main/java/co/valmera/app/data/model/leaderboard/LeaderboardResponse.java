/*
 * The rows and the batch filter options are independent lists, and either stays null if absent.
 */
package co.valmera.app.data.model.leaderboard;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

/** A page of a test's leaderboard, with the batches it can be filtered by. */
public class LeaderboardResponse {

    private ArrayList<Leaderboard> leaderboard;
    private ArrayList<NameId> batches;

    public ArrayList<Leaderboard> getLeaderboard() {
        return leaderboard;
    }

    public ArrayList<NameId> getBatches() {
        return batches;
    }
}
