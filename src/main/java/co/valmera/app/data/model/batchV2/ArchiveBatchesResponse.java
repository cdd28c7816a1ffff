/*
 * Reports three counts, for online tests, offline tests and assignments, under data. Each count is
 * a plain int, so a count that was never assigned reads as 0.
 */
package co.valmera.app.data.model.batchV2;

public class ArchiveBatchesResponse {
    private ArchiveData data;

    public ArchiveData getData() {
        return data;
    }

    public static class ArchiveData {
        private int onlineTestCount;
        private int offlineTestCount;
        private int assignmentCount;

        public int getOnlineTestCount() {
            return onlineTestCount;
        }

        public int getOfflineTestCount() {
            return offlineTestCount;
        }

        public int getAssignmentCount() {
            return assignmentCount;
        }
    }
}
