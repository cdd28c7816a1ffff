/*
 * The presenter keeps the paging offset, the more-items flag, the loading flag and the search
 * query. A new search therefore needs setSearchQuery and resetPagination before the next fetch.
 * hasMoreItems and isLoading tell whether another page may be requested.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of a batch's (or online course's) students: the roster pages, searched by name, and
 * the tutor's actions on students and join requests.
 */
public interface SearchCallback<V extends StudentsView> extends MvpPresenter<V> {

    /**
     * type is AppConstants.BatchRequestTab's value: "current" or "requested".
     */
    void fetchBatchStudents(String batchCode, String type);

    /**
     * Takes the same type values as fetchBatchStudents, for a course instead of a batch.
     */
    void fetchCourseStudents(int courseId, String type);

    /**
     * Accepts or rejects the request of studentId, or every request when all is true.
     */
    void respondToJoinRequest(String batchCode, int studentId, boolean accept, boolean all);

    void removeStudent(int studentId, String batchCode);

    /**
     * isActive 1 makes the student active in the batch, 0 inactive.
     */
    void updateStudentStatus(int studentId, String batchCode, int isActive);

    String getSearchQuery();

    void setSearchQuery(String searchQuery);

    void resetPagination();

    boolean hasMoreItems();

    void setHasMoreItems(boolean hasMoreItems);

    boolean isLoading();

    /**
     * True only for a tutor whose stored id equals batchOwnerId.
     */
    boolean isCurrentUser(int batchOwnerId);

    boolean shouldShowHelpVideos();
}
