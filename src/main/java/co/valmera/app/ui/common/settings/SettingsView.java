/*
 * Screen callbacks for sign-out, for opening the login, and for redrawing a switch after its save
 * fails.
 */
package co.valmera.app.ui.common.settings;

import co.valmera.app.ui.base.MvpView;

public interface SettingsView extends MvpView {

    void onLogoutComplete();

    void navigateToLogin();

    void updateSmsToggle();

    void updateEmailToggle();

    void updateStoreToggle();

    void updateGroupStudyToggle();
}
