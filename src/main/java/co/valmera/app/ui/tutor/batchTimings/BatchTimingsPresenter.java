/*
 * Contract for a batch's timings on one weekday: fetch, delete, the loaded list, and role checks.
 */
package co.valmera.app.ui.tutor.batchTimings;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.ui.base.MvpPresenter;

public interface BatchTimingsPresenter<V extends BatchTimingView> extends MvpPresenter<V> {

    /**
     * day is the weekday number of the tab.
     */
    void fetchTimings(int day, int batchId);

    void deleteTiming(int timingId);

    ArrayList<Timing> getTimings();

    boolean canManageClasses();

    /**
     * True only for a tutor whose tutor id equals ownerId.
     */
    boolean isBatchOwner(int ownerId);
}
