/*
 * Requests and resends an OTP for a login; a resend can ask for a voice call.
 */
package co.valmera.app.ui.common.otp;

import co.valmera.app.ui.base.MvpPresenter;

public interface OtpPresenter<V extends OtpView> extends MvpPresenter<V> {

    /**
     * The default attach just forwards to onAttach.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    void requestOtp(String mobileOrEmail, String countryCode, int orgId, int logInType);

    void resendOtp(String mobileOrEmail, String countryCode, int orgId, int logInType, boolean viaVoice);
}
