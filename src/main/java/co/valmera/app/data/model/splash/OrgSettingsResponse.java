/*
 * Wraps organisation settings under data: a login type, a device country and several flags. Every
 * flag is an int rather than a boolean, so callers compare it against a value instead of testing
 * it directly.
 */
package co.valmera.app.data.model.splash;

public class OrgSettingsResponse {
    private OrgSettings data;

    public OrgSettings getData() {
        return data;
    }

    public static class OrgSettings {
        private int loginType;
        private String deviceCountry;
        private int toShowAlternateOption;
        private int isRetryViaCallEnabled;
        private int isMobileVerificationRequired;
        private int isParentLoginAvailable;
        private int isManualOTP;
        private int guestLoginEnabled;

        public int getLoginType() {
            return loginType;
        }

        public String getDeviceCountry() {
            return deviceCountry;
        }

        public int getToShowAlternateOption() {
            return toShowAlternateOption;
        }

        /**
         * Despite the is prefix, these getters return int, and a flag that was never set reads as
         * 0.
         */
        public int isRetryViaCallEnabled() {
            return isRetryViaCallEnabled;
        }

        public int isMobileVerificationRequired() {
            return isMobileVerificationRequired;
        }

        public int isParentLoginAvailable() {
            return isParentLoginAvailable;
        }

        public int isManualOTP() {
            return isManualOTP;
        }

        public int getGuestLoginEnabled() {
            return guestLoginEnabled;
        }
    }
}
