/*
 * Screen hooks: the progress dialog is hidden after any send, and finishWithResult runs only after
 * success.
 */
package co.valmera.app.ui.common.chatV2.createBroadcast;

import co.valmera.app.ui.base.BaseView;

public interface CreateBroadcastView extends BaseView {

    void hideProgressDialog();

    void finishWithResult();
}
