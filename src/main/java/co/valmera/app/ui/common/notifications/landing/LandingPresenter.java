/*
 * Contract for the landing-screen presenter: attachView forwards to onAttach, and
 * loadLandingScreens fetches the screen choices.
 */
package co.valmera.app.ui.common.notifications.landing;

import co.valmera.app.ui.base.MvpPresenter;

public interface LandingPresenter<V extends LandingView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /** The screens a notification may open, with their parameter choices. */
    void loadLandingScreens();
}
