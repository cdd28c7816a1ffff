/*
 * Callbacks for the notification panel: a fetched page, with whether it replaces the list, and a
 * signal when no first page could be loaded.
 */
package co.valmera.app.ui.common.notifications.recieve;

import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.ui.base.MvpView;

public interface NotificationView extends MvpView {

    /** initialFetch: the page replaces the list instead of extending it. */
    void onNotificationsFetched(boolean initialFetch, NotificationResponseModel.NotificationResponse response);

    /** The list could not be loaded or became empty. */
    void onListUpdated();
}
