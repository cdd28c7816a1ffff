/*
 * Each call shows loading, runs its DataManager request on the io scheduler and delivers the
 * result on the ui scheduler. The subscription is added to the presenter's CompositeDisposable.
 * Results reach the view only while it is attached. Errors hide loading and go to onApiError,
 * tagged with a key naming the request.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The order and visibility of a batch screen's tabs.
 */
public class BatchTabsPresenterImpl<V extends BatchTabsSettingsView> extends BasePresenter<V> implements BatchTabsPresenter<V> {

    @Inject
    public BatchTabsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTabsOrder(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchTabsOrder(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The response can arrive after the screen has detached, so the view callbacks
                    // are skipped in that case.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response only hides loading, and onTabsOrderLoaded is not called.
                    if (response != null) getMvpView().onTabsOrderLoaded(response);
                }, throwable -> onError(throwable, "API_TABS_ORDER")));
    }

    @Override
    public void updateTabsOrder(JsonObject tabsOrder, String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateBatchTabsOrder(getDataManager().getAccessToken(), batchCode, tabsOrder)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The response body is not read, so any successful response counts as saved.
                    getMvpView().onSaveSuccess();
                }, throwable -> onError(throwable, "API_UPDATE_TABS_ORDER")));
    }

    /**
     * Shared failure path. A throwable that is not a RetrofitException is passed as null, so
     * onApiError gets only the apiKey for it.
     */
    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
