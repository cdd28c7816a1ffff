/*
 * Callbacks of the course detail screen: details loaded, purchase recorded, and a no-connection
 * message.
 */
package co.valmera.app.ui.common.videostore.coursedetail;

import co.valmera.app.data.model.videostore.course.CourseDetailModel;
import co.valmera.app.ui.base.MvpView;

public interface CourseDetailView extends MvpView {

    void showCourseDetail(CourseDetailModel course);

    void onCoursePurchased();

    void showNoConnection(String message);
}
