/*
 * Contract for the notification detail presenter, which deletes one notification by its id.
 */
package co.valmera.app.ui.common.notifications.details;

import co.valmera.app.ui.base.MvpPresenter;

public interface NotificationDetailPresenter<V extends NotificationDetailView> extends MvpPresenter<V> {

    /** Deletes a sent or scheduled notification (a scheduled one is then never sent). */
    void deleteNotification(int notificationId);
}
