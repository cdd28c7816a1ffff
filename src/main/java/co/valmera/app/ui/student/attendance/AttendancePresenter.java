/*
 * Declares the attendance screen's presenter: a selected month, paged loading with hasMore and
 * loading flags, feedback submission, and role checks. The default methods are second names that
 * forward to the abstract ones, so an implementation supplies only the abstract set. The rules for
 * remarks and feedback are derived from the three role checks.
 */
package co.valmera.app.ui.student.attendance;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.Calendar;

public interface AttendancePresenter<V extends AttendanceView> extends MvpPresenter<V> {

    void setCurrentDate(Calendar calendar);

    Calendar getCurrentDate();

    void setStudent(StudentBaseModel student);

    void loadAttendance(int batchId, boolean refresh);

    void submitFeedback(int batchId, StudentAttendance attendance);

    String formatDate(String dateString);

    boolean isHasMore();

    boolean isLoading();

    void setLoading(boolean loading);

    void resetPagination();

    boolean isTutor();

    boolean isParent();

    boolean isStudent();

    default Calendar getSelectedMonth() {
        return getCurrentDate();
    }

    default void setSelectedMonth(Calendar calendar) {
        setCurrentDate(calendar);
    }

    default void fetchAttendance(int batchId, boolean refresh) {
        loadAttendance(batchId, refresh);
    }

    default void postFeedback(int batchId, StudentAttendance attendance) {
        submitFeedback(batchId, attendance);
    }

    default String formatAttendanceDate(String dateString) {
        return formatDate(dateString);
    }

    default boolean hasMoreItems() {
        return isHasMore();
    }

    default boolean isLoadingMore() {
        return isLoading();
    }

    default void setLoadingMore(boolean loading) {
        setLoading(loading);
    }

    /** Tutors and parents read the tutor's remark on a class. */
    default boolean canSeeRemarks() {
        // A user for whom both isTutor and isParent are false gets false.
        return isTutor() || isParent();
    }

    /** Only the student rates a class. */
    default boolean canGiveFeedback() {
        return isStudent();
    }

    default boolean isFeedbackLocked() {
        // Exactly the negation of canGiveFeedback, so it is true for anyone isStudent rejects.
        return !canGiveFeedback();
    }
}
