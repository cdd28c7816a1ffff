/*
 * Lists the loads a profile tab can ask for, one per tab kind and each keyed by the profiled
 * user's id, plus adding to a batch.
 */
package co.valmera.app.ui.common.userprofile.base;

import co.valmera.app.ui.base.MvpPresenter;

public interface ProfileTabPresenter<V extends ProfileTabView> extends MvpPresenter<V> {

    void fetchInfo(int userId);

    void fetchBatches(int userId);

    void fetchCourses(int userId);

    void fetchPerformance(int userId);

    void fetchAssignments(int userId);

    /** The student asks to join the batch, or the tutor adds the student to it. */
    void addToBatch(String batchCode, int studentId);
}
