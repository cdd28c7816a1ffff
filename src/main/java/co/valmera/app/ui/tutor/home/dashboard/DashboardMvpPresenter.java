/*
 * Contract for the tutor dashboard: loads the report data and supplies the tutor's name, image and
 * pro-badge state.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.ui.base.MvpPresenter;

public interface DashboardMvpPresenter<V extends DashboardView> extends MvpPresenter<V> {

    void fetchDashboard();

    boolean isProUser();

    boolean isProTagHidden();

    String getTutorName();

    String getTutorImageUrl();
}
