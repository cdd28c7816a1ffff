/*
 * Identifies a content activity by course, content, content type and activity type, with optional
 * playback fields for duration, last seek position and an unlimited flag. It is immutable once
 * built, and its two constructors differ only in whether the playback fields are given.
 */
package co.valmera.app.data.model.jwplayer;

public class SubscriberData {
    private int courseId;
    private int contentId;
    private int contentType;
    private int activityType;
    private long duration;
    private long lastSeek;
    private boolean unlimited;

    /**
     * Leaves duration and lastSeek at 0 and unlimited at false. For example, new SubscriberData(1,
     * 2, 3, 4).getLastSeek() returns 0.
     */
    public SubscriberData(int courseId, int contentId, int contentType, int activityType) {
        this.courseId = courseId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.activityType = activityType;
    }

    /**
     * Sets all seven fields, and the argument order matches the field order.
     */
    public SubscriberData(int courseId, int contentId, int contentType, int activityType, long duration, long lastSeek, boolean unlimited) {
        this.courseId = courseId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.activityType = activityType;
        this.duration = duration;
        this.lastSeek = lastSeek;
        this.unlimited = unlimited;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getActivityType() {
        return activityType;
    }

    public long getDuration() {
        return duration;
    }

    public long getLastSeek() {
        return lastSeek;
    }

    public boolean getUnlimited() {
        return unlimited;
    }
}
