/*
 * Holds a single BatchStats, which stays null until it is set.
 */
package co.valmera.app.data.model.tests.stats;

public class BatchStatsModel {
    private BatchStats batchStats;

    public BatchStats getBatchStats() {
        return batchStats;
    }
}
