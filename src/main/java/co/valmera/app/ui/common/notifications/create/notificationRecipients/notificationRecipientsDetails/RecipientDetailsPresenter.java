/*
 * Contract for the recipient-details presenter: attachView forwards to onAttach, and
 * setRecipientType loads recipients for one list type.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface RecipientDetailsPresenter<V extends RecipientDetailsView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /** Loads the recipients and shows the list of that type ("batch" or "course"). */
    void setRecipientType(String type);
}
