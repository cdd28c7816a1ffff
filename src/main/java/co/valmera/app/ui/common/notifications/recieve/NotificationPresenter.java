/*
 * Contract for the notification panel presenter: paged fetches per tab, marking as read, paging
 * state through isLoading, setLoading and hasMorePages, and flags for help videos and deeplinks.
 */
package co.valmera.app.ui.common.notifications.recieve;

import co.valmera.app.ui.base.MvpPresenter;

public interface NotificationPresenter<V extends NotificationView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /** A page of notifications of the tab type (RECEIVED, SENT, SCHEDULED); refresh restarts. */
    void fetchNotifications(boolean refresh, String type);

    void markAsRead(Integer notificationId);

    void markAllAsRead();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean hasMorePages();

    boolean isHelpVideoEnabled();

    /** The user type deeplinks are opened for. */
    int getDeeplinkSource();
}
