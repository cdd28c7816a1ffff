/*
 * Presenter contract the picker screen uses to create a new course or subject; the result returns
 * through SelectView.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.utils.AppConstants;

public interface SelectPresenter<V extends SelectView> extends MvpPresenter<V> {

    /** Adds a course (to category parentId) or a subject (to course parentId). */
    void addOption(AppConstants.ContentLevel type, int parentId, String name);
}
