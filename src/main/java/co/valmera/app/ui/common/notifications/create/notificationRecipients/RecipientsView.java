/*
 * Receives the whole recipients model from RecipientsPresenterImpl once it loads.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients;

import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.ui.base.MvpView;

public interface RecipientsView extends MvpView {

    void onRecipientsLoaded(NotificationRecipientsModel notificationRecipientsModel);
}
