/*
 * Read-only data for one upcoming live entry and its LiveCard.
 */
package co.valmera.app.data.model.videostore.overview.live;

import co.valmera.app.data.model.batch.list.BatchList;

public class UpcomingLiveModel {
    private String title;
    /**
     * Boxed Long, so it may be null. Unboxing it without a check throws NullPointerException.
     */
    private Long scheduleTime;
    private Metadata metadata;
    private BatchList.LiveCard liveCard;

    public String getTitle() {
        return title;
    }

    public Long getScheduleTime() {
        return scheduleTime;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public BatchList.LiveCard getLiveCard() {
        return liveCard;
    }

    public static class Metadata {
        /**
         * An int, not a boolean, and it reads 0 when never set.
         */
        private int canEdit;

        public int getCanEdit() {
            return canEdit;
        }
    }
}
