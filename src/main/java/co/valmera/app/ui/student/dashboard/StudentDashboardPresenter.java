/*
 * Declares the dashboard presenter, whose single call starts loading the dashboard.
 */
package co.valmera.app.ui.student.dashboard;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentDashboardPresenter<V extends StudentDashboardView> extends MvpPresenter<V> {

    void loadDashboard();
}
