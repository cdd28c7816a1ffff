/*
 * The chapter step's presenter contract; results come back through ChapterView.onChaptersLoaded or
 * the base error handling.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import co.valmera.app.ui.base.MvpPresenter;

public interface ChapterPresenter<V extends ChapterView> extends MvpPresenter<V> {

    /** Chapters of the subject for tests of the batch. */
    void fetchChapters(int subjectId, int batchId);
}
