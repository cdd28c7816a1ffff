/*
 * Contract for the batch overview. It covers loading tutor or student batch details, deleting a
 * session or study material, archiving, and text helpers that build summaries, names and day lists
 * for the screen. The default methods only forward the overview's call names, either to these
 * methods or to the role checks and onAttach inherited from MvpPresenter.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.ui.base.MvpPresenter;

public interface BatchOverviewPresenter<V extends BatchDetailsView> extends MvpPresenter<V> {

    void getBatchDetails(String batchCode);

    void getStudentBatchDetails(String batchCode);

    void deleteAgoraSession(Integer sessionId, boolean isAgora);

    void deleteStudyMaterial(String batchCode);

    String getAttendanceSummary(int presentCount, int absentCount);

    String getHistoryText(NoticeHistory historyItem);

    String getStudentNames(ArrayList<StudentBaseModel> studentList, int studentCount);

    String getOwnerNames(ArrayList<BatchOwner> averageOwners, int ownerCount);

    void archiveBatch(String batchCode, int isArchive, int isForcefully);

    ArrayList<Day> getBatchDays(ArrayList<Timing> timings);

    /**
     * Takes the batch creator's id, unlike the inherited no-argument isTutor that the login checks
     * below call.
     */
    boolean isTutor(int creatorId);

    void setBatch(BatchList batch);

    // the overview's names for the calls above
    default void fetchBatchDetails(String batchCode) {
        getBatchDetails(batchCode);
    }

    default void fetchStudentBatchDetails(String batchCode) {
        getStudentBatchDetails(batchCode);
    }

    default boolean isTutorLogin() {
        return isTutor();
    }

    default boolean isStudentLogin() {
        return isStudent();
    }

    default boolean isParentLogin() {
        return isParent();
    }

    default boolean isFacultyLogin() {
        return isFaculty();
    }

    default void attachView(V view) {
        onAttach(view);
    }
}
