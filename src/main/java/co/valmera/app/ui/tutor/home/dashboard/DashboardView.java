/*
 * Receives the loaded dashboard; the presenter calls it only when the reply holds dashboard data.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.MvpView;

public interface DashboardView extends MvpView {

    void showDashboard(TutorDashboardModel tutorDashboard);
}
