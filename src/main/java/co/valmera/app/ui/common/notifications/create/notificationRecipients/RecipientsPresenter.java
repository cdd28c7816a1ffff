/*
 * Contract for the presenter that loads the notification recipient groups for the recipients
 * screen.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients;

import co.valmera.app.ui.base.MvpPresenter;

public interface RecipientsPresenter<V extends RecipientsView> extends MvpPresenter<V> {

    /** The batches, courses and app-download groups a notification can go to. */
    void getRecipients();
}
