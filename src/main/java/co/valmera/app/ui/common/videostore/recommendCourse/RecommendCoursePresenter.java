/*
 * Declares sending a course recommendation. attachView is a default that forwards to onAttach, so
 * callers can attach the view under that name.
 */
package co.valmera.app.ui.common.videostore.recommendCourse;

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface RecommendCoursePresenter<V extends RecommendCourseView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    /** Sends the course recommendation (title, text, optionally also by SMS) to the users. */
    void sendRecommendation(int courseId, String title, String message, boolean sendSms, ArrayList<RecommendUser> recipients);
}
