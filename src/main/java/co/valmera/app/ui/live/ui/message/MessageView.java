/*
 * The chat tab's view contract: it receives the user's name.
 */
package co.valmera.app.ui.live.ui.message;

import co.valmera.app.ui.base.MvpView;

public interface MessageView extends MvpView {

    void setUserName(String username);
}
