/*
 * Callbacks for the create-notification screen: the SMS unit count, and the close request after a
 * successful save.
 */
package co.valmera.app.ui.common.notifications.create;

import co.valmera.app.data.model.sms.SmsCountDetailModel;
import co.valmera.app.ui.base.MvpView;

public interface NotificationView extends MvpView {

    void showSmsCount(SmsCountDetailModel smsCount);

    /** The notification is sent / saved: the screen closes. */
    void onCloseRequested();
}
