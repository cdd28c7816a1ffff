/*
 * Everything the settings screen asks of its presenter: sign-out, the role checks, the
 * server-saved notification and org switches, and the device-only picture-in-picture, sound and
 * vibration settings.
 */
package co.valmera.app.ui.common.settings;

import co.valmera.app.ui.base.MvpPresenter;

public interface SettingsPresenter<V extends SettingsView> extends MvpPresenter<V> {

    void logout();

    void forceLogout(boolean showLogoutToast);

    boolean isTutor();

    boolean isPremiumTutor();

    boolean isGuest();

    int getUserRole();

    void fetchOrgDetails();

    boolean isSmsNotificationEnabled();

    void setSmsNotification(boolean enabled);

    boolean isEmailNotificationEnabled();

    void setEmailNotification(boolean enabled);

    /** The org's content store switch (TriState value). */
    int getStoredAccountType();

    /**
     * Requests a change of the store switch; the stored value follows only if the server accepts
     * it.
     */
    void setStoreEnabled(boolean enabled);

    /** The org's group study switch (TriState value; INVALID when the org has no group study). */
    int getStoredParentId();

    /**
     * Follows the same save-then-store rule as setStoreEnabled, for the group study switch.
     */
    void setGroupStudyEnabled(boolean enabled);

    /** Whether the org has the content store feature at all (TriState value). */
    int getStoredStudentId();

    /** Picture-in-picture for videos. */
    boolean isPipEnabled();

    void setPipEnabled(boolean enabled);

    boolean isSoundEnabled();

    void setSoundEnabled(boolean enabled);

    boolean isVibrateEnabled();

    void setVibrateEnabled(boolean enabled);
}
