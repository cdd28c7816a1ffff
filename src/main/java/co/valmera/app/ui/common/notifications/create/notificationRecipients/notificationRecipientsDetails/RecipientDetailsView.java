/*
 * Receives the full recipients model and the type string from RecipientDetailsPresenterImpl.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails;

import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.ui.base.MvpView;

public interface RecipientDetailsView extends MvpView {

    /** type: "batch" or "course", the list the screen shows. */
    void showRecipients(NotificationRecipientsModel recipients, String type);
}
