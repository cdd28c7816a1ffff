/*
 * Contract for the create-notification presenter: SMS unit counting for the text, creating or
 * editing from a JSON string, a time check, and mapping permission strings through
 * getPermissionEnums.
 */
package co.valmera.app.ui.common.notifications.create;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.Calendar;

import permissions.runtime.PermissionType;

public interface NotificationPresenter<V extends NotificationView> extends MvpPresenter<V> {

    /** SMS units the text takes when also sent as SMS (type: the SMS template kind). */
    void getSMSCountSplitWeight(String text, String type);

    void createNotification(String notificationJson);

    void editNotification(String notificationJson, int notificationId);

    /**
     * True when the picked instant is already in the past.
     */
    boolean isBeforeCurrentTime(Calendar calendar);

    default PermissionType[] buildPermissionRequests(String... permissions) {
        return getPermissionEnums(permissions);
    }
}
