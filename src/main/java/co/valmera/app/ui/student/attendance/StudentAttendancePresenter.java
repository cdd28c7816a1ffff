/*
 * Loads a student's attendance for the month held in currentDate, thirty records at a time, and
 * submits feedback for a single attendance record. loadAttendance chooses the tutor or the student
 * data call by role. It sends the month as 1 to 12 along with the year, page size 30 and the
 * running offset, and handles the result on the UI scheduler. Each success handler updates hasMore
 * and offset, then passes the data and the refresh flag to the view. Failures pack the call's
 * arguments into a Bundle under an API key, so retryApiCall can replay them. setCurrentDate must
 * be called before loadAttendance, which reads the calendar directly.
 */
package co.valmera.app.ui.student.attendance;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

import javax.inject.Inject;

public class StudentAttendancePresenter<V extends AttendanceView> extends BasePresenter<V> implements
        AttendancePresenter<V> {

    /**
     * Count of records already requested for the current month. It grows by 30 with each full page
     * and returns to 0 through resetPagination.
     */
    private int offset = 0;
    private Calendar currentDate;
    /**
     * Starts true so the first page can be fetched. It becomes false once a page returns fewer
     * than 30 records.
     */
    private boolean hasMore = true;
    /**
     * Set true when an attendance request starts and false in both of its success and failure
     * handlers. It is exposed through isLoading.
     */
    private boolean loading = false;
    private StudentBaseModel student;

    @Inject
    public StudentAttendancePresenter(DataManager dataManager,
                                      SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setCurrentDate(Calendar calendar) {
        this.currentDate = calendar;
    }

    @Override
    public Calendar getCurrentDate() {
        return currentDate;
    }

    @Override
    public void setStudent(StudentBaseModel student) {
        this.student = student;
    }

    // Falls back to the logged-in user's id when no student was selected
    private int getStudentId() {
        // A parent's request always uses the account's own user id, even when a student has been
        // set. Other roles use the selected student's id.
        if (!isParent() && student != null) {
            return student.getStudentId();
        }
        return getDataManager().getUserId();
    }

    @Override
    public void loadAttendance(int batchId, boolean refresh) {
        // Tutors and other roles call different data methods with the same arguments, and each
        // branch has its own pair of result handlers.
        if (isTutor()) {
            getMvpView().showLoading();
            setLoading(true);

            // The reset runs before the request arguments are read, so a refresh fetches offset 0
            // of the month.
            if (refresh)
                resetPagination();

            // Calendar.MONTH counts from zero, hence the +1: a currentDate in March sends month 3.
            // The request asks for 30 records starting at the current offset.
            getCompositeDisposable().add(getDataManager()
                    .getStudentAttendanceAsTutor(getDataManager().getAccessToken(), batchId, getStudentId(), (currentDate.get(Calendar.MONTH) + 1),
                            currentDate.get(Calendar.YEAR), 30, offset)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(attendanceResponse -> onCachedAttendanceLoaded(refresh, attendanceResponse),
                            throwable -> onCachedAttendanceLoadFailed(batchId, throwable)));
        } else {
            getMvpView().showLoading();
            setLoading(true);

            if (refresh)
                resetPagination();

            getCompositeDisposable().add(getDataManager()
                    .getStudentAttendance(getDataManager().getAccessToken(), batchId, getStudentId(), (currentDate.get(Calendar.MONTH) + 1),
                            currentDate.get(Calendar.YEAR), 30, offset)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(attendanceResponse -> onAttendanceLoaded(refresh, attendanceResponse),
                            throwable -> onAttendanceLoadFailed(batchId, throwable)));
        }
    }

    private void onCachedAttendanceLoaded(boolean refresh, StudentAttendanceModel attendanceResponse) throws Exception {
        // When the view has gone, nothing is updated, including loading, hasMore and offset.
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        setLoading(false);

        // A page shorter than 30 entries means there is nothing more to load
        if (attendanceResponse.getAttendanceData() != null) {
            if (attendanceResponse.getAttendanceData().getStudentAttendances() != null) {
                // Worked example: from offset 0, a page of 30 moves offset to 30 and keeps hasMore
                // true. A following page of 12 sets hasMore to false and leaves offset at 30. A
                // null list changes neither value.
                if (attendanceResponse.getAttendanceData().getStudentAttendances().size() < 30) {
                    setHasMore(false);
                } else {
                    setHasMore(true);
                    offset += 30;
                }
            }
        }
        // The view receives the data even when it, or its list, is null. The refresh flag passes
        // through unchanged from loadAttendance.
        getMvpView().showAttendanceData(attendanceResponse.getAttendanceData(), refresh);
    }

    private void onCachedAttendanceLoadFailed(int batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        setLoading(false);

        Bundle bundle = new Bundle();
        // Only the batch id is saved. A retry through retryApiCall reloads with refresh true,
        // which restarts from the first page.
        bundle.putInt("PARAM_BATCH_ID", batchId);

        // This key routes a retry to the attendance branch of retryApiCall.
        onApiError((RetrofitException) throwable, bundle, "API_ATTENDANCE_FOR_MONTH");
    }

    private void onAttendanceLoaded(boolean refresh, StudentAttendanceModel attendanceResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        setLoading(false);

        // A page shorter than 30 entries means there is nothing more to load
        if (attendanceResponse.getAttendanceData() != null) {
            if (attendanceResponse.getAttendanceData().getStudentAttendances() != null) {
                // Same paging rule and offset step as the tutor handler, so both roles page
                // through a month identically.
                if (attendanceResponse.getAttendanceData().getStudentAttendances().size() < 30) {
                    setHasMore(false);
                } else {
                    setHasMore(true);
                    offset += 30;
                }
            }
        }
        getMvpView().showAttendanceData(attendanceResponse.getAttendanceData(), refresh);
    }

    private void onAttendanceLoadFailed(int batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        setLoading(false);

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_BATCH_ID", batchId);

        // Uses the same key as the tutor failure, so a retry always goes through loadAttendance,
        // which again picks the branch by role.
        onApiError((RetrofitException) throwable, bundle, "API_ATTENDANCE_FOR_MONTH");
    }

    @Override
    public void submitFeedback(int batchId, StudentAttendance attendance) {
        // The loading flag is left alone here; it tracks attendance pages only.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .postStudentFeedback(getDataManager().getAccessToken(), buildFeedbackBody(batchId, attendance))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onFeedbackSubmitted(attendance, baseResponseModel),
                        throwable -> onFeedbackSubmitFailed(batchId, attendance, throwable)));
    }

    private void onFeedbackSubmitted(StudentAttendance attendance, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // The view gets back the same record that was sent, carrying the feedback and rating it
        // already held. Nothing from the response is used.
        getMvpView().updateAttendance(attendance);
        getMvpView().onFeedbackSuccess();
    }

    private void onFeedbackSubmitFailed(int batchId, StudentAttendance attendance, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_BATCH_ID", batchId);
        // The whole record is stored so that a retry can rebuild the same request body.
        bundle.putParcelable("PARAM_STUDENT_ATTENDANCE", attendance);

        onApiError((RetrofitException) throwable, bundle, "API_STUDENT_FEEDBACK");
    }

    /**
     * The body carries four properties: feedback, rating and attendanceId read from the record,
     * plus the batchId argument.
     */
    private JsonObject buildFeedbackBody(int batchId, StudentAttendance attendance) {
        JsonObject json = new JsonObject();
        json.addProperty("feedback", attendance.getFeedback());
        json.addProperty("rating", attendance.getRating());
        json.addProperty("attendanceId", attendance.getAttendanceId());
        json.addProperty("batchId", batchId);
        return json;
    }

    @Override
    public String formatDate(String dateString) {
        // Converts between two date patterns held in string resources, so changing either resource
        // changes parsing or display. It needs an attached view to reach those resources.
        return DateUtils.convertDateFormat(dateString, getMvpView().getBaseActivity().getString(R.string.date_format_Z_gmt), getMvpView().getBaseActivity().getString(R.string.date_format_day_month_year));
    }


    @Override
    public void retryApiCall(Bundle bundle, String key) {
        // These keys match the ones the failure handlers pass to onApiError. Any other key does
        // nothing.
        if (key.equals("API_ATTENDANCE_FOR_MONTH")) {
            loadAttendance(bundle.getInt("PARAM_BATCH_ID"), true);
        } else if (key.equals("API_STUDENT_FEEDBACK")) {
            submitFeedback(bundle.getInt("PARAM_BATCH_ID"), (StudentAttendance) bundle.getParcelable("PARAM_STUDENT_ATTENDANCE"));
        }
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void resetPagination() {
        // Together with hasMore set true, this makes the next request start at the first page of
        // the month.
        offset = 0;
        setHasMore(true);
    }
}
