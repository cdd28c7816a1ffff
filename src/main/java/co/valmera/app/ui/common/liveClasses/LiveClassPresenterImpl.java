/*
 * Builds each live-class request from its arguments, runs it on the io scheduler and delivers the
 * result on the ui scheduler to the attached LiveClassView. The agoraEnabled flag is set through
 * setAgoraEnabled before the other calls. For each call it picks between the Agora and OpenVidu
 * endpoints, and so also which view callback receives the answer. Every request shows loading
 * first, and both success and failure hide it; failures go through the shared onError.
 * Subscriptions are added to the base class's composite disposable.
 */
package co.valmera.app.ui.common.liveClasses;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Creates, edits and cancels a live class for a batch, a course or several courses, on Agora or
 * on OpenVidu, and reads the live-hours balance of the entity. Whether the tutor may go live at
 * all (hours left) is the server's answer in each response.
 */
public class LiveClassPresenterImpl<V extends LiveClassView> extends BasePresenter<V> implements LiveClassPresenter<V> {

    /**
     * False until setAgoraEnabled(true) is called, so by default every fetch, save and delete
     * targets the OpenVidu endpoints.
     */
    private boolean agoraEnabled;

    @Inject
    public LiveClassPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setAgoraEnabled(boolean agoraEnabled) {
        this.agoraEnabled = agoraEnabled;
    }

    @Override
    public void fetchLiveData(int entityId, int liveType) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getLiveData(getDataManager().getAccessToken(), entityId, liveType)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A response that arrives after the view detached is dropped without touching
                    // the view.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onLiveDataLoaded(response);
                }, this::onError));
    }

    @Override
    public void fetchSessionDetails(int sessionId) {
        getMvpView().showLoading();
        // The two backends return different models, so Agora details go to onSessionDetailsLoaded
        // and OpenVidu details go to onExistingDataLoaded.
        if (agoraEnabled) {
            getCompositeDisposable().add(getDataManager().getLiveSessionDetails(getDataManager().getAccessToken(), sessionId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(response -> {
                        if (!isViewAttached()) return;
                        getMvpView().hideLoading();
                        getMvpView().onSessionDetailsLoaded(response);
                    }, this::onError));
        } else {
            getCompositeDisposable().add(getDataManager().getExistingSession(getDataManager().getAccessToken(), sessionId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(response -> {
                        if (!isViewAttached()) return;
                        getMvpView().hideLoading();
                        getMvpView().onExistingDataLoaded(response);
                    }, this::onError));
        }
    }

    @Override
    public void saveLiveSession(int[] courseIds, int entityId, int liveType, String title, long studentCount,
                                long streamDurationSeconds, Long scheduleTime, int scheduleMode, int isWeb,
                                boolean existingSession, int sessionId, boolean sendSms, boolean showVideoOnWeb) {
        // Both backends receive the same body; only the endpoint and the response callback differ.
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("entityId", entityId);
        body.addProperty("type", liveType);
        // A null courseIds leaves the key out entirely, while an empty array still sends an empty
        // courseIds list.
        if (courseIds != null) {
            JsonArray ids = new JsonArray();
            for (int id : courseIds) ids.add(id);
            body.add("courseIds", ids);
        }
        body.addProperty("expectedStudents", studentCount);
        body.addProperty("expectedDuration", streamDurationSeconds);
        body.addProperty("isSchedule", scheduleMode);
        // The time is sent only for schedule mode 1 with a time given; mode 1 with a null time
        // sends isSchedule alone.
        if (scheduleMode == 1 && scheduleTime != null) body.addProperty("scheduleTime", scheduleTime);
        body.addProperty("isWeb", isWeb);
        // Booleans go out as 1 or 0, e.g. sendSms true becomes "sendSms": 1.
        body.addProperty("showVideoOnWeb", showVideoOnWeb ? 1 : 0);
        body.addProperty("sendSms", sendSms ? 1 : 0);
        // Null asks for a new session, and an edit passes sessionId, so sessionId is ignored
        // whenever existingSession is false.
        Integer existingId = existingSession ? sessionId : null;
        getMvpView().showLoading();
        if (agoraEnabled) {
            getCompositeDisposable().add(getDataManager().saveAgoraSession(getDataManager().getAccessToken(), existingId, body)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(response -> {
                        if (!isViewAttached()) return;
                        getMvpView().hideLoading();
                        getMvpView().onSessionCreated(response);
                    }, this::onError));
        } else {
            getCompositeDisposable().add(getDataManager().saveOpenViduSession(getDataManager().getAccessToken(), existingId, body)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(response -> {
                        if (!isViewAttached()) return;
                        getMvpView().hideLoading();
                        getMvpView().onCreateDataLoaded(response);
                    }, this::onError));
        }
    }

    @Override
    public void deleteSession(int sessionId) {
        getMvpView().showLoading();
        // Only the endpoint depends on the flag; both deletes end in the same onSessionDeleted
        // callback.
        getCompositeDisposable().add((agoraEnabled
                ? getDataManager().deleteAgoraSession(getDataManager().getAccessToken(), sessionId)
                : getDataManager().deleteScheduledSession(getDataManager().getAccessToken(), sessionId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onSessionDeleted();
                }, this::onError));
    }

    /**
     * Errors that are not a RetrofitException reach onApiError as null, with the API_LIVE_CLASS
     * tag naming the source.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_LIVE_CLASS");
    }
}
