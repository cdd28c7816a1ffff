/*
 * Declares how the recommend screen learns the send result: a close request on success, or an
 * error text.
 */
package co.valmera.app.ui.common.videostore.recommendCourse;

import co.valmera.app.ui.base.MvpView;

/** The recommend-a-course screen. */
public interface RecommendCourseView extends MvpView {

    /** The recommendation went out: the screen closes. */
    void onCloseRequested();

    void onRecommendationError(String errorMessage);
}
