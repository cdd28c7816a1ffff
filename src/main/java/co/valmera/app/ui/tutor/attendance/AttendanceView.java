/*
 * Callbacks from the attendance presenter; the boolean on the marked and updated callbacks is the
 * sendSms flag of that request.
 */
package co.valmera.app.ui.tutor.attendance;

import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.ui.base.MvpView;

public interface AttendanceView extends MvpView {

    void showAttendanceData(AttendanceItemModel attendanceModel);

    void clearAttendanceList();

    void onAttendanceMarked(boolean sms);

    void onUpdateRequired();

    void onAttendanceUpdated(boolean sms);

    void onAttendanceRefresh();

    void onTopicMarked();

    void onTopicUpdated();

    void onTopicRefresh();
}
