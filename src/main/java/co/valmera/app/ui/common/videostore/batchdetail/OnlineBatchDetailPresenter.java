/*
 * Declares the online batch detail screen's actions: overview and tab loading, publish and
 * featured toggles, and course deletion.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.ui.base.MvpPresenter;

public interface OnlineBatchDetailPresenter<V extends OnlineBatchDetailView> extends MvpPresenter<V> {

    void fetchOverview(int courseId);

    /** The rows of a tab (content, live, updates, students, announcements). */
    void fetchTabItems(int courseId, String batchCode, String tab);

    /** 1 publishes the course in the store, 0 hides it. */
    void updatePublishState(int courseId, int isPublished);

    /**
     * 1 marks the course as featured; any other value removes it.
     */
    void updateFeaturedState(int courseId, int isFeatured);

    void deleteCourse(int courseId);
}
