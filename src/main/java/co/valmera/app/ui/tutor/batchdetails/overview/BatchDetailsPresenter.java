/*
 * Drives the batch details screen. Each network action shows loading, calls the DataManager with
 * the stored access token on the io scheduler, handles the result on the ui scheduler, and adds
 * the subscription to the shared CompositeDisposable. Every result handler first checks that the
 * view is still attached, then hides loading and updates the view. Failed fetches and deletes pack
 * their arguments into a Bundle under a tag and pass both to onApiError, and retryApiCall reads
 * the same keys and tags to replay the call. The other methods build display strings and day lists
 * without network calls.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class BatchDetailsPresenter<V extends BatchDetailsView> extends BasePresenter<V> implements BatchOverviewPresenter<V> {

    /**
     * Batch shown on the screen, assigned only through setBatch. onStudyMaterialDeleted writes to
     * it, so setBatch must have been called before a study material delete can succeed.
     */
    private BatchList batch;

    @Inject
    public BatchDetailsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void getBatchDetails(String batchCode) {
        getMvpView().showLoading();
        // The batch code is captured by the error lambda so that the retry bundle can carry it.
        getCompositeDisposable().add(getDataManager().fetchBatchDetails(getDataManager().getAccessToken(), batchCode).
                subscribeOn(getSchedulerProvider().io()).
                observeOn(getSchedulerProvider().ui()).
                subscribe(this::onBatchDetailsLoaded, throwable -> onBatchDetailsError(batchCode, throwable)));
    }

    private void onBatchDetailsLoaded(BatchDetailResponseModel batchDetailResponseModel) throws Exception {
        // A response that arrives after the view has detached is dropped, so loading is not hidden
        // and the view is not touched.
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showBatchDetails(batchDetailResponseModel.getData());
    }

    private void onBatchDetailsError(String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // This bundle key and the tag given to onApiError must match the case and key read in
        // retryApiCall, or a retry would get a null batch code.
        Bundle bundle = new Bundle();
        bundle.putString("Get_Batch_Details_API", batchCode);
        onApiError((RetrofitException) throwable, bundle, "Get_Batch_Details_API");
        getMvpView().hideLoading();
    }

    @Override
    public void getStudentBatchDetails(String batchCode) {
        getMvpView().showLoading();
        Integer bundleId = null;
        // A stored selected batch id of -1 means none is chosen and is sent as null; any other
        // value is passed through, so 12 goes to the request as 12.
        if (getDataManager().getSelectedBatchId() == -1) {
            bundleId = null;
        } else bundleId = getDataManager().getSelectedBatchId();
        getCompositeDisposable().add(getDataManager().fetchStudentBatchDetails(getDataManager().getAccessToken(), batchCode, bundleId).
                subscribeOn(getSchedulerProvider().io()).
                observeOn(getSchedulerProvider().ui()).
                subscribe(this::onStudentBatchDetailsLoaded, throwable -> onStudentBatchDetailsError(batchCode, throwable)));
    }

    private void onStudentBatchDetailsLoaded(BatchDetailResponseModel batchDetailResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showStudentBatchDetails(batchDetailResponseModel.getData());
    }

    private void onStudentBatchDetailsError(String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Key and tag pair with the Get_Student_Batch_Details_API case in retryApiCall, which
        // reads this same key back.
        bundle.putString("Get_Student_Batch_Details_API", batchCode);
        onApiError((RetrofitException) throwable, bundle, "Get_Student_Batch_Details_API");
        getMvpView().hideLoading();
    }

    @Override
    public void deleteAgoraSession(Integer sessionId, boolean isAgora) {
        getMvpView().showLoading();
        Observable<BaseResponseModel> obs;
        // isAgora picks the endpoint: true calls deleteAgoraSession and false calls
        // deleteScheduledSession. Both requests share the same success and error handlers.
        if (isAgora) {
            obs = getDataManager().deleteAgoraSession(getDataManager().getAccessToken(), sessionId);
        } else {
            obs = getDataManager().deleteScheduledSession(getDataManager().getAccessToken(), sessionId);
        }
        getCompositeDisposable().add(obs.
                subscribeOn(getSchedulerProvider().io()).
                observeOn(getSchedulerProvider().ui()).
                subscribe(this::onAgoraSessionDeleted, throwable -> onDeleteAgoraSessionError(sessionId, isAgora, throwable)));
    }

    private void onAgoraSessionDeleted(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // On success the view is asked to reload its data rather than removing the session
        // locally.
        getMvpView().onDataRefreshed();
    }

    private void onDeleteAgoraSessionError(Integer sessionId, boolean isAgora, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // Both arguments are stored so that a retry calls the same endpoint; retryApiCall reads
        // the boolean back with a default of false.
        bundle.putInt("PARAM_SESSION_ID", sessionId);
        bundle.putBoolean("PARAM_SESSION_IS_AGORA", isAgora);
        onApiError((RetrofitException) throwable, bundle, "DELETE_AGORA_SESSION");
    }

    public void deleteStudyMaterial(String batchCode) {
        getMvpView().showLoading();
        // The body built below always sets batchStudyMaterialUrl to an empty string, which is how
        // the stored URL is cleared.
        getCompositeDisposable().add(getDataManager().clearStudyMaterialUrl(getDataManager().getAccessToken(), batchCode, buildClearStudyMaterialUrlBody()).
                subscribeOn(getSchedulerProvider().io()).
                observeOn(getSchedulerProvider().ui()).
                subscribe(this::onStudyMaterialDeleted, throwable -> onDeleteStudyMaterialError(batchCode, throwable)));
    }

    private void onStudyMaterialDeleted(BaseResponseModel baseResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showMessage("Delete Success");
        // Mirrors the cleared URL on the held batch so the refreshed view matches the server
        // without another fetch.
        batch.setBatchStudyMaterialUrl("");
        getMvpView().onDataRefreshed();
    }

    private void onDeleteStudyMaterialError(String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        onApiError((RetrofitException) throwable, bundle, "DELETE_STUDY_MATERIAL_API");
    }

    private JsonObject buildClearStudyMaterialUrlBody() {
        JsonObject object = new JsonObject();
        object.addProperty("batchStudyMaterialUrl", "");
        return object;
    }

    @Override
    public String getAttendanceSummary(int presentCount, int absentCount) {
        // For example, 12 and 3 give "12 Present, 3 Absent".
        return presentCount + " Present, " + absentCount + " Absent";
    }

    @Override
    public String getHistoryText(NoticeHistory historyItem) {
        // Converts the notice time from the pattern in date_format_Z_gmt to the one in
        // date_format_month_full. It needs an attached view, because both patterns are resolved
        // through the view's context.
        return "by " + historyItem.getTutorName() + " on " + DateUtils.formatDate(
                historyItem.getTime(), getMvpView().getContext().getString(R.string.date_format_Z_gmt),
                getMvpView().getContext().getString(R.string.date_format_month_full));
    }

    @Override
    public String getStudentNames(ArrayList<StudentBaseModel> studentList, int studentCount) {
        if (studentCount == 1) {
            return studentList.get(0).getName();
        } else if (studentCount == 2) {
            return studentList.get(0).getName().trim().split(" ")[0] + " and " +
                    studentList.get(1).getName().trim().split(" ")[0];
        } else if (studentCount == 3) {
            return studentList.get(0).getName().trim().split(" ")[0] + ", " +
                    studentList.get(1).getName().trim().split(" ")[0] + " and " +
                    studentList.get(2).getName().trim().split(" ")[0];
        } else {
            return studentList.get(0).getName().trim().split(" ")[0] + ", " +
                    studentList.get(1).getName().trim().split(" ")[0] + ", " +
                    studentList.get(2).getName().trim().split(" ")[0] + " and " +
                    (studentCount - 3) + " others";
        }
    }

    @Override
    public String getOwnerNames(ArrayList<BatchOwner> averageOwners, int ownerCount) {
        if (ownerCount == 1) {
            return averageOwners.get(0).getName();
        } else if (ownerCount == 2) {
            return averageOwners.get(0).getName().trim().split(" ")[0] + " and " +
                    averageOwners.get(1).getName().trim().split(" ")[0];
        } else if (ownerCount == 3) {
            return averageOwners.get(0).getName().trim().split(" ")[0] + ", " +
                    averageOwners.get(1).getName().trim().split(" ")[0] + " and " +
                    averageOwners.get(2).getName().trim().split(" ")[0];
        } else {
            return averageOwners.get(0).getName().trim().split(" ")[0] + ", " +
                    averageOwners.get(1).getName().trim().split(" ")[0] + ", " +
                    averageOwners.get(2).getName().trim().split(" ")[0] + " and " +
                    (ownerCount - 3) + " others";
        }
    }

    @Override
    public void archiveBatch(String batchCode, int isArchive, int isForcefully) {
        getMvpView().showLoading();
        // The archive flag and the force flag travel in the JSON body from buildArchiveBody,
        // together with the batch code.
        getCompositeDisposable().add(getDataManager().archiveBatch(getDataManager().getAccessToken(), buildArchiveBody(batchCode, isArchive, isForcefully))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(archiveBatch -> onArchiveBatchSuccess(isArchive, archiveBatch), throwable -> onArchiveBatchError(throwable))
        );
    }

    private void onArchiveBatchSuccess(int isArchive, ArchiveBatchesResponse batchesResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The view receives the requested isArchive value, not one read from the response. A value
        // of 1 shows the archived message and any other value shows the unarchived one.
        getMvpView().setArchiveStatus(isArchive);
        if (isArchive == 1) {
            getMvpView().showMessage("Batch Archived !\nYou can access this batch from side drawer!");
        } else {
            getMvpView().showMessage("Batch unarchived successfully!");
        }
        getMvpView().onDataRefreshed();
    }

    /**
     * Failures here only hide loading: no bundle is built, and retryApiCall has no case for this
     * call.
     */
    private void onArchiveBatchError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
    }

    private JsonObject buildArchiveBody(String batchCode, int isArchive, int isForcefully) {
        JsonObject object = new JsonObject();
        object.addProperty("batchCode", batchCode);
        object.addProperty("isArchive", isArchive);
        object.addProperty("isForcefully", isForcefully);
        return object;
    }

    @Override
    public ArrayList<Day> getBatchDays(ArrayList<Timing> timings) {
        // Starts from the full day list and marks each day whose number matches a timing, copying
        // that timing's start and end. If two timings share a day, the later one's times are kept.
        // Days with no timing keep whatever getDaysList gave them.
        ArrayList<Day> days = Day.getDaysList(false);
        for (Timing timing : timings) {
            for (Day day : days) {
                if (timing.getDay() == day.getDayNumber()) {
                    day.setDayStartTime(timing.getStart());
                    day.setDayEndTime(timing.getEnd());
                    day.setSelected(true);
                }
            }
        }
        return days;
    }

    @Override
    public boolean isTutor(int creatorId) {
        // True only when the given creator id equals the tutor id held by the DataManager.
        if (creatorId == getDataManager().getTutorId()) {
            return true;
        }
        return false;
    }

    @Override
    public void setBatch(BatchList batch) {
        this.batch = batch;
    }

    @Override
    public void retryApiCall(Bundle bundleData, String tag) {
        // Each case matches a tag set by one error handler and reads back the same bundle key; an
        // unknown tag does nothing.
        switch (tag) {
            case "Get_Batch_Details_API":
                getBatchDetails(bundleData.getString("Get_Batch_Details_API"));
                break;

            case "Get_Student_Batch_Details_API":
                getStudentBatchDetails(bundleData.getString("Get_Student_Batch_Details_API"));
                break;

            case "DELETE_AGORA_SESSION":
                deleteAgoraSession(bundleData.getInt("PARAM_SESSION_ID"), bundleData.getBoolean("PARAM_SESSION_IS_AGORA", false));
                break;

            case "DELETE_STUDY_MATERIAL_API":
                deleteStudyMaterial(bundleData.getString("param_batch_code"));
                break;
        }
    }
}
