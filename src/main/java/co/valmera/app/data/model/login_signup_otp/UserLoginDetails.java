/*
 * Carries a full login response: access and refresh tokens with the token expiry, the account
 * creation date, the unread notification count, the user and organization records, and two nested
 * groups. One group holds notification channel settings and the other holds a permission prompt.
 * Everything is read-only, so the values only come from filling the fields directly.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

public class UserLoginDetails {
    private String token;
    private String refreshToken;
    /**
     * Primitive long, so a missing value reads as 0 rather than null; a caller that compares it
     * with the current time treats 0 as already past.
     */
    private long tokenExpiryTime;
    private String userCreatedDate;
    /**
     * Boxed Integer: null means no count was given, which is different from a count of 0.
     */
    private Integer unreadNotificationCount;
    private UserBaseModel user;
    private OrganizationDetails organizationDetails;
    private UserSettings userSettings;
    private PermissionAcceptance permissionAcceptance;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenExpiryTime() {
        return tokenExpiryTime;
    }

    public String getUserCreatedDate() {
        return userCreatedDate;
    }

    public Integer getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public UserBaseModel getUser() {
        return user;
    }

    public OrganizationDetails getOrganizationDetails() {
        return organizationDetails;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public PermissionAcceptance getPermissionAcceptance() {
        return permissionAcceptance;
    }

    /**
     * Per-channel settings for SMS, email and notifications, held as ints rather than booleans.
     */
    public static class UserSettings {
        private int sms;
        private int emails;
        private int notifications;

        public int getSms() {
            return sms;
        }

        public int getEmails() {
            return emails;
        }

        public int getNotifications() {
            return notifications;
        }
    }

    /**
     * Permission prompt text and button label; forced defaults to false when absent.
     */
    public static class PermissionAcceptance {
        private String title;
        private String message;
        private String buttonText;
        private boolean forced;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getButtonText() {
            return buttonText;
        }

        public boolean isForced() {
            return forced;
        }
    }
}
