/*
 * Presenter for one weekday's timings of a batch. fetchTimings replaces the contents of the
 * timings list with the response, then shows either the empty or the filled state. The view reads
 * that same list through getTimings. deleteTiming uses the base loading indicator and leaves the
 * list untouched, so the list changes only on the next fetch. Failures go through onError, which
 * also hides the normal loading indicator.
 */
package co.valmera.app.ui.tutor.batchTimings;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.overview.BatchTimingsModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The weekly class timings of a batch for one weekday.
 */
public class BatchTimingsPresenterImpl<V extends BatchTimingView> extends BasePresenter<V> implements BatchTimingsPresenter<V> {

    /**
     * One instance for the presenter's whole life; getTimings returns this list itself, so the
     * view sees each reload in place.
     */
    private final ArrayList<Timing> timings = new ArrayList<>();

    @Inject
    public BatchTimingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTimings(int day, int batchId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchTimings(getDataManager().getAccessToken(), batchId, day)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onTimingsLoaded(response), throwable -> onError(throwable, "API_BATCH_TIMINGS")));
    }

    private void onTimingsLoaded(BatchTimingsModel response) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Cleared before refilling, so a null response or null timings leaves the list empty and
        // shows the empty state.
        timings.clear();
        if (response != null && response.getTimings() != null) timings.addAll(response.getTimings());
        if (timings.isEmpty()) getMvpView().showEmptyState();
        else getMvpView().showTimings();
    }

    @Override
    public void deleteTiming(int timingId) {
        getMvpView().showLoadingFromBase();
        getCompositeDisposable().add(getDataManager()
                .deleteBatchTiming(getDataManager().getAccessToken(), timingId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoadingFromBase();
                    getMvpView().onTimingDeleted();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoadingFromBase();
                    // This failure path hides the base indicator here, and onError then hides the
                    // normal one.
                    onError(throwable, "API_DELETE_TIMING");
                }));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public ArrayList<Timing> getTimings() {
        return timings;
    }

    @Override
    public boolean canManageClasses() {
        // Class management is open to any tutor, while isBatchOwner also needs the matching tutor
        // id.
        return isTutor();
    }

    @Override
    public boolean isBatchOwner(int ownerId) {
        return isTutor() && ownerId == getDataManager().getTutorId();
    }
}
