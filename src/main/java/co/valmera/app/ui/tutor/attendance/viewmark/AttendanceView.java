/*
 * Callbacks for the remark update: success, or a message to show.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.ui.base.MvpView;

public interface AttendanceView extends MvpView {

    void onRemarkUpdateSuccess();

    void onMessage(String message);
}
