/*
 * Outcome callbacks for deleting a notification.
 */
package co.valmera.app.ui.common.notifications.details;

import co.valmera.app.ui.base.MvpView;

public interface NotificationDetailView extends MvpView {

    void onDeleteSuccess();

    void onDeleteFailed();
}
