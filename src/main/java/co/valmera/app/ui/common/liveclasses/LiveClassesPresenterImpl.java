/*
 * Both calls show loading, run the request on the io scheduler, and answer on the ui scheduler
 * only while a view is attached. The list call turns a null answer into an empty list, so the view
 * can show its empty state. Delete chooses the Agora or the scheduled-session endpoint from
 * isAgora and then signals onLiveClassDeleted, after which the fragment reloads. Failures hide
 * loading and go to onApiError with the API_LIVE_CLASSES tag.
 */
package co.valmera.app.ui.common.liveclasses;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The live classes of a batch or course (running, scheduled, past), and cancelling one.
 */
public class LiveClassesPresenterImpl<V extends LiveClassesView> extends BasePresenter<V> implements LiveClassesPresenter<V> {

    @Inject
    public LiveClassesPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadLiveClasses(int entityId, int entityType) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getLiveClasses(getDataManager().getAccessToken(), entityId, entityType)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(cards -> {
                    // A result that arrives after detach is dropped, so hideLoading is never
                    // called on a detached view.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showLiveClasses(cards != null ? cards : new ArrayList<>());
                }, this::onError));
    }

    @Override
    public void deleteLiveClass(int liveSessionId, boolean isAgora) {
        getMvpView().showLoading();
        getCompositeDisposable().add((isAgora
                ? getDataManager().deleteAgoraSession(getDataManager().getAccessToken(), liveSessionId)
                : getDataManager().deleteScheduledSession(getDataManager().getAccessToken(), liveSessionId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onLiveClassDeleted();
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Failures that are not Retrofit errors reach onApiError as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_LIVE_CLASSES");
    }
}
