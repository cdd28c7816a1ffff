/*
 * Contract for one batch's attendance on a date: loading, marking, updating, changing the topic,
 * and checking ownership.
 */
package co.valmera.app.ui.tutor.attendance;

import com.google.gson.JsonArray;

import co.valmera.app.ui.base.MvpPresenter;

public interface AttendancePresenter<V extends AttendanceView> extends MvpPresenter<V> {

    /**
     * classId -1 means attendance for the date without a class event.
     */
    void loadAttendance(int batchId, String date, int classId);

    void markAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId, String topicName);

    void updateAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId);

    void updateTopic(int batchId, String date, String topicName, int classId);

    boolean isOwner(int ownerId);

    /**
     * attachView is an alias that forwards straight to onAttach, so either call attaches the view.
     */
    default void attachView(V view) {
        onAttach(view);
    }
}
