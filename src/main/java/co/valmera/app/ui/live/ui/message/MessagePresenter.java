/*
 * Declares the chat tab presenter's two calls: a check for a running session and a push of the
 * user's name to the view.
 */
package co.valmera.app.ui.live.ui.message;

import co.valmera.app.ui.base.MvpPresenter;

public interface MessagePresenter<V extends MessageView> extends MvpPresenter<V> {

    /** Whether a live session is running in the app. */
    boolean isSessionValid();

    /** Hands the logged-in user's name to the view. */
    void loadUserDetails();
}
