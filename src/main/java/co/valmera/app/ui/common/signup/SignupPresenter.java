/*
 * Presenter contract for the older sign-up screen: submitting the form, checking the email and
 * reading the session role.
 */
package co.valmera.app.ui.common.signup;

import co.valmera.app.ui.base.MvpPresenter;

public interface SignupPresenter<V extends SignupView> extends MvpPresenter<V> {

    void signup(int logInType, int type, String name, String countryExt, String mobile, String email,
                String otpToken, String imageUrl, long sessionId);

    boolean isValidEmail(String email);

    String getAuthToken();

    boolean isStudentLoggedIn();

    boolean isCheckUserRequired();
}
