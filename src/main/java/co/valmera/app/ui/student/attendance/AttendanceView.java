/*
 * Declares what the attendance screen receives: fetched data with a flag saying whether it
 * followed an update, one changed record, and an action after feedback. The three default methods
 * are aliases, and onFeedbackSuccess runs handleActivity.
 */
package co.valmera.app.ui.student.attendance;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface AttendanceView extends MvpView {

    BaseActivity getBaseActivity();

    void onAttendanceFetched(StudentAttendanceModel.AttendanceData attendanceData, boolean refreshedAfterUpdate);

    void onAttendanceUpdated(StudentAttendance attendance);

    void handleActivity();

    default void showAttendanceData(StudentAttendanceModel.AttendanceData attendanceData, boolean refresh) {
        onAttendanceFetched(attendanceData, refresh);
    }

    default void updateAttendance(StudentAttendance attendance) {
        onAttendanceUpdated(attendance);
    }

    default void onFeedbackSuccess() {
        handleActivity();
    }
}
