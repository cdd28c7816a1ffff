/*
 * Screen callbacks for where a finished sign-up request leads.
 */
package co.valmera.app.ui.common.signup;

import co.valmera.app.ui.base.MvpView;

public interface SignupView extends MvpView {

    void navigateToHome();

    void openOtpScreen();
}
