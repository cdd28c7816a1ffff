/*
 * Callbacks a homework detail screen receives: the assignment itself, pages of its students'
 * statuses, and notice that the assignment was deleted.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.homework.HomeworkStudentsStatusModel;
import co.valmera.app.ui.base.MvpView;

public interface HomeworkDetailView extends MvpView {

    void onHomeworkLoaded(AssignmentDetail detail);

    /** A page of students; isRefresh means the list starts over (new filter/search). */
    void onStudentsLoaded(HomeworkStudentsStatusModel.Data data, boolean isRefresh);

    void onHomeworkDeleted();
}
