/*
 * Lets a view-ready callback stand in for an OnDoneListener: onDone simply calls onViewReady.
 */
package co.valmera.app.ui.common.utils.listeners;

import co.valmera.app.ui.common.utils.OnDoneListener;

/** Called once a fragment's views exist and can take data. */
public interface ViewReadyListener extends OnDoneListener {

    void onViewReady();

    @Override
    default void onDone() {
        onViewReady();
    }
}
