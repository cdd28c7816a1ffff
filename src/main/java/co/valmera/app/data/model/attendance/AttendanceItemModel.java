/*
 * Summary of one class session's attendance: batch and topic names, counts, the average rating and
 * the per-student AttendanceItem list.
 */
package co.valmera.app.data.model.attendance;

import java.util.ArrayList;

public class AttendanceItemModel {
    private String batchName;
    private String topicName;
    private int totalStudents;
    /**
     * The count is stored as given and is not recomputed from attendanceItems.
     */
    private int presentCount;
    private Float averageRating;
    private ArrayList<AttendanceItem> attendanceItems;

    public String getBatchName() {
        return batchName;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public Float getAverageRating() {
        return averageRating;
    }

    /**
     * Returns the held list itself, so changing the returned list changes this model.
     */
    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }
}
