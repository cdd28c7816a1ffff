/*
 * Each call first shows the loading state. It then runs the data manager request with the stored
 * access token on the io scheduler and delivers the result on the ui scheduler. Results that
 * arrive after the view detaches are dropped. Failures go to the base error handling tagged with
 * an API key, and retryApiCall uses that key to repeat the matching request. An update retry
 * resends the body last kept in pendingBody.
 */
package co.valmera.app.ui.common.customgrading;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.gradingSetting.GradingSetting;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Reads and saves the tutor's grade ranges (A to F).
 */
public class CustomGradingPresenterImpl<V extends CustomGradingView> extends BasePresenter<V> implements CustomGradingPresenter<V> {

    private static final String API_GET_GRADING = "API_GET_GRADING";
    private static final String API_UPDATE_GRADING = "API_UPDATE_GRADING";
    /**
     * The body of the latest update request, kept so a retry resends exactly the same grades; null
     * until the first update.
     */
    private JsonObject pendingBody;

    @Inject
    public CustomGradingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchGradingSettings() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getGradingSettings(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onGradingLoaded, throwable -> onError(throwable, API_GET_GRADING)));
    }

    private void onGradingLoaded(GradingSetting gradingSetting) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A null result only clears the loading state and leaves the view as it was.
        if (gradingSetting != null) getMvpView().showGradingSettings(gradingSetting);
    }

    @Override
    public void updateGradingSettings(JsonObject gradesBody) {
        // Stored before the request so that retryApiCall still has the body if this attempt fails.
        pendingBody = gradesBody;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateGradingSettings(getDataManager().getAccessToken(), gradesBody)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Grading updated");
                    getMvpView().closeScreen();
                }, throwable -> onError(throwable, API_UPDATE_GRADING)));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Only Retrofit errors reach the base handler with their details; any other throwable is
        // passed as null. No bundle is needed because a retry works from the API key and
        // pendingBody.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // An update retry does nothing when no body has been stored yet.
        if (API_GET_GRADING.equals(apiKey)) fetchGradingSettings();
        else if (API_UPDATE_GRADING.equals(apiKey) && pendingBody != null) updateGradingSettings(pendingBody);
    }
}
