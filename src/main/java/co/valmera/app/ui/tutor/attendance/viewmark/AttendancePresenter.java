/*
 * Contract for the attendance list: turning rows into the JSON arrays sent as attendance, and
 * saving one student's remark.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.MvpPresenter;

public interface AttendancePresenter<V extends AttendanceView> extends MvpPresenter<V> {

    JsonArray buildAttendanceJson(ArrayList<AttendanceItem> items);

    JsonArray buildChangedAttendanceJson(ArrayList<AttendanceItem> items, ArrayList<AttendanceItem> originalItems);

    void updateRemark(int studentId, int attendanceId, String remark, int batchId, int classId);

    /**
     * attachView forwards straight to onAttach.
     */
    default void attachView(V view) {
        onAttach(view);
    }
}
