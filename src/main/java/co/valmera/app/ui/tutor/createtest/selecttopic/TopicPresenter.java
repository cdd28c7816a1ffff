/*
 * The topic step's presenter contract; both topic lists come back together through
 * TopicView.onTopicsLoaded.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import co.valmera.app.ui.base.MvpPresenter;

public interface TopicPresenter<V extends TopicView> extends MvpPresenter<V> {

    /** Online tests (topics) of the chapter for the batch: the tutor's own and all. */
    void fetchTopics(int chapterId, int batchId);
}
