/*
 * Both fetches go through load, which sends the current offset, page size and search query. load
 * then advances offset by the rows received and sets hasMore. Roster actions go through act, which
 * calls onStudentsUpdated on success. Paging state belongs to this presenter instance. Failures go
 * through onError, which hides loading and forwards to onApiError.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages a batch's or course's students (20 at a time) and runs the tutor's roster actions.
 */
public class StudentsPresenterImpl<V extends StudentsView> extends BasePresenter<V> implements SearchCallback<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Count of rows already received, sent as the next page's start. Only load advances it, and
     * only resetPagination sets it back to 0.
     */
    private int offset = 0;
    /**
     * Starts true so the first page is always allowed.
     */
    private boolean hasMore = true;
    /**
     * Set only by load; roster actions do not touch it.
     */
    private boolean loading = false;
    /**
     * Passed to both fetch requests as it stands, and null until setSearchQuery is called.
     */
    private String searchQuery;

    @Inject
    public StudentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchBatchStudents(String batchCode, String type) {
        // The view's isActive value (1, 0 or null) picks which list the server pages through.
        load(getDataManager().getBatchStudents(getDataManager().getAccessToken(), batchCode, type, getMvpView().isActive(), PAGE_SIZE, offset, searchQuery));
    }

    @Override
    public void fetchCourseStudents(int courseId, String type) {
        load(getDataManager().getCourseStudents(getDataManager().getAccessToken(), courseId, type, getMvpView().isActive(), PAGE_SIZE, offset, searchQuery));
    }

    private void load(Observable<StudentListModel> request) {
        // Set before the request so isLoading can block a second page request while this one runs.
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check, so a response for a detached screen still
                    // unblocks later loads.
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // With no data, offset and hasMore stay unchanged.
                    if (response == null || response.getData() == null) return;
                    int size = response.getData().getStudents() == null ? 0 : response.getData().getStudents().size();
                    // Example: a page of 20 at offset 20 gives hasMore true and offset 40; a later
                    // page of 7 gives hasMore false and offset 47. A last page of exactly 20
                    // leaves hasMore true, so one more request returns 0 rows and sets it false.
                    hasMore = size == PAGE_SIZE;
                    offset += size;
                    getMvpView().onStudentsFetched(response.getData());
                }, throwable -> {
                    // On failure offset is not advanced, so a retry asks for the same page again.
                    loading = false;
                    onError(throwable, "API_BATCH_STUDENTS");
                }));
    }

    /**
     * Builds the request body. Responding to all sends {"accept":1,"all":1} with no studentId. A
     * single accept of student 12 sends {"studentId":12,"accept":1,"all":0}.
     */
    @Override
    public void respondToJoinRequest(String batchCode, int studentId, boolean accept, boolean all) {
        JsonObject body = new JsonObject();
        if (!all) body.addProperty("studentId", studentId);
        body.addProperty("accept", accept ? 1 : 0);
        body.addProperty("all", all ? 1 : 0);
        // onStudentsAdded runs first, then act calls onStudentsUpdated.
        act(getDataManager().respondToJoinRequest(getDataManager().getAccessToken(), batchCode, body), () -> getMvpView().onStudentsAdded(accept, all));
    }

    @Override
    public void removeStudent(int studentId, String batchCode) {
        // Only onStudentsUpdated follows, because onDone is null.
        act(getDataManager().removeBatchStudent(getDataManager().getAccessToken(), batchCode, studentId), null);
    }

    @Override
    public void updateStudentStatus(int studentId, String batchCode, int isActive) {
        JsonObject body = new JsonObject();
        body.addProperty("isActive", isActive);
        act(getDataManager().updateBatchStudentStatus(getDataManager().getAccessToken(), batchCode, studentId, body), null);
    }

    /**
     * Does not change loading or the paging state. On success onDone, when given, runs before
     * onStudentsUpdated.
     */
    private void act(Observable<BaseResponseModel> request, Runnable onDone) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (onDone != null) onDone.run();
                    getMvpView().onStudentsUpdated();
                }, throwable -> onError(throwable, "API_BATCH_STUDENT_ACTION")));
    }

    /**
     * A throwable that is not a RetrofitException reaches onApiError as null, with only the
     * apiKey.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public void resetPagination() {
        // Only offset is reset. hasMore keeps its last value until setHasMoreItems or the next
        // page changes it.
        offset = 0;
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }

    @Override
    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMore = hasMoreItems;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isCurrentUser(int batchOwnerId) {
        // False for anyone who is not a tutor; otherwise it compares with the stored tutor id.
        return isTutor() && batchOwnerId == getDataManager().getTutorId();
    }

    @Override
    public boolean shouldShowHelpVideos() {
        // Help videos are shown only to tutors.
        return isTutor();
    }
}
