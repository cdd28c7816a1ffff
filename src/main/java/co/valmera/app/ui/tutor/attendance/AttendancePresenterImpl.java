/*
 * Presenter behind the attendance screen for one batch and date, optionally narrowed to one class
 * event. Each write builds a JSON body with buildBody, adds its own fields, sends the body with
 * the access token, and reports back through AttendanceView callbacks. All requests run on the io
 * scheduler and deliver on ui. Every request first shows loading, and every callback returns early
 * once the view detaches. Failures funnel through onError with a key for each request.
 */
package co.valmera.app.ui.tutor.attendance;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Attendance of one batch on one date (optionally one class): load, mark, update and its topic.
 */
public class AttendancePresenterImpl<V extends AttendanceView> extends BasePresenter<V> implements AttendancePresenter<V> {

    @Inject
    public AttendancePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Maps the -1 sentinel to null for the load request; any other id is boxed unchanged, so 5
     * stays 5 and -1 becomes null.
     */
    private static Integer classOrNull(int classId) {
        return classId == -1 ? null : classId;
    }

    @Override
    public void loadAttendance(int batchId, String date, int classId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchAttendance(getDataManager().getAccessToken(), batchId, date, classOrNull(classId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onAttendanceLoaded(response), throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A failed load also clears the list, so the screen doesn't keep rows from an
                    // earlier load.
                    getMvpView().clearAttendanceList();
                    onError(throwable, "API_LOAD_ATTENDANCE");
                }));
    }

    private void onAttendanceLoaded(AttendanceItemModel response) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // A null response clears the list instead of leaving old rows on screen.
        if (response == null) getMvpView().clearAttendanceList();
        else getMvpView().showAttendanceData(response);
    }

    /**
     * Shared start of every write body. classId -1 leaves the key out, so buildBody(7, date, -1)
     * yields only batchId and date, while classId 3 also adds "classId": 3.
     */
    private JsonObject buildBody(int batchId, String date, int classId) {
        JsonObject body = new JsonObject();
        body.addProperty("batchId", batchId);
        body.addProperty("date", date);
        if (classId != -1) body.addProperty("classId", classId);
        return body;
    }

    @Override
    public void markAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId, String topicName) {
        JsonObject body = buildBody(batchId, date, classId);
        body.add("attendance", attendance);
        // The flag is sent as 1 or 0, not as a JSON boolean.
        body.addProperty("sendSms", sendSms ? 1 : 0);
        // A null topic sends no topicName key, and the success path then skips onTopicMarked.
        if (topicName != null) body.addProperty("topicName", topicName);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .markAttendance(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onAttendanceMarked(sendSms);
                    if (topicName != null) getMvpView().onTopicMarked();
                    // After marking, the view is told to reload last, after the marked and topic
                    // callbacks.
                    getMvpView().onUpdateRequired();
                }, throwable -> onError(throwable, "API_MARK_ATTENDANCE")));
    }

    @Override
    public void updateAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId) {
        JsonObject body = buildBody(batchId, date, classId);
        body.add("attendance", attendance);
        body.addProperty("sendSms", sendSms ? 1 : 0);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateAttendance(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onAttendanceUpdated(sendSms);
                    // Update success ends with onAttendanceRefresh; only the mark path calls
                    // onUpdateRequired.
                    getMvpView().onAttendanceRefresh();
                }, throwable -> onError(throwable, "API_UPDATE_ATTENDANCE")));
    }

    @Override
    public void updateTopic(int batchId, String date, String topicName, int classId) {
        JsonObject body = buildBody(batchId, date, classId);
        // The topic body carries only the buildBody keys and topicName, with no attendance or
        // sendSms fields.
        body.addProperty("topicName", topicName);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateAttendanceTopic(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onTopicUpdated();
                    getMvpView().onTopicRefresh();
                }, throwable -> onError(throwable, "API_UPDATE_TOPIC")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Any throwable other than a RetrofitException reaches onApiError as null, under the same
        // key.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public boolean isOwner(int ownerId) {
        // True only for a tutor whose own tutor id equals ownerId; any other role is never the
        // owner.
        return isTutor() && ownerId == getDataManager().getTutorId();
    }
}
