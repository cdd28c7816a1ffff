/*
 * Callbacks from the batch timings presenter; the FromBase pair is the loading indicator that
 * deletion uses.
 */
package co.valmera.app.ui.tutor.batchTimings;

import co.valmera.app.ui.base.MvpView;

public interface BatchTimingView extends MvpView {

    void showTimings();

    void showEmptyState();

    void onTimingDeleted();

    void showOptions(int index);

    void showLoadingFromBase();

    void hideLoadingFromBase();
}
