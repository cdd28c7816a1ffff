/*
 * The answer to an OTP request. data holds the sessionId, a long that defaults to 0 when absent.
 */
package co.valmera.app.data.model.login_signup_otp;

public class GenerateOtp {
    private GenerateOtpResponse data;

    public GenerateOtpResponse getData() {
        return data;
    }

    public static class GenerateOtpResponse {
        private long sessionId;

        public long getSessionId() {
            return sessionId;
        }
    }
}
