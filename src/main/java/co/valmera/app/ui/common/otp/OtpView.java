/*
 * Callbacks of the OTP screen: the OTP answer or its failure, the resend options, and a countdown
 * whose onCall flag marks the voice-call case.
 */
package co.valmera.app.ui.common.otp;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.MvpView;

public interface OtpView extends MvpView {

    void onOtpResponse(GenerateOtp.GenerateOtpResponse response);

    void onOtpGenerateError();

    void showResendOptions(boolean show);

    void resetCountdown(boolean onCall);

    void startCountdown(boolean onCall);
}
