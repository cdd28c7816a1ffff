/*
 * Dashboard screen contract: besides the base view calls, it receives the loaded dashboard model.
 */
package co.valmera.app.ui.student.dashboard;

import co.valmera.app.data.model.studentdashboard.StudentDashboardModel;
import co.valmera.app.ui.base.MvpView;

public interface StudentDashboardView extends MvpView {

    void showDashboard(StudentDashboardModel dashboard);
}
