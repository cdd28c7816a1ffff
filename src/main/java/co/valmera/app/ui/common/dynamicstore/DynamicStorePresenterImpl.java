/*
 * loadTab runs the request on the io scheduler and delivers on the ui scheduler, dropping results
 * once the view detaches. Failures split two ways: an expired session goes to the base
 * refreshTokenAndRetry, and every other failure becomes a retry offer to the view. Both retry
 * entry points read the query back from the bundle and call loadTab again with it.
 */
package co.valmera.app.ui.common.dynamicstore;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Loads the store's tabs for a server-given query. A failed load is offered to the view as a
 * retry, with the query kept in the bundle.
 */
public class DynamicStorePresenterImpl<V extends DynamicStoreView> extends BasePresenter<V> implements DynamicStorePresenter<V> {

    private static final String API_STORE_TABS = "API_STORE_TABS";
    private static final String KEY_TAB_QUERY = "TAB_QUERY";

    @Inject
    public DynamicStorePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadTab(String tabQuery) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStoreTabs(getDataManager().getAccessToken(), tabQuery)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onTabsLoaded, throwable -> onTabsError(tabQuery, throwable)));
    }

    private void onTabsLoaded(ArrayList<DynamicStoreTabsModel> tabs) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showTabs(tabs);
    }

    private void onTabsError(String tabQuery, Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAB_QUERY, tabQuery);
        RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
        // Only an HTTP 401 that the exception marks as an expired token takes the refresh path. A
        // 401 without that mark, a 500 or a network failure goes to showRetry instead.
        if (error != null && error.getKind() == RetrofitException.ErrorKind.HTTP
                && error.getErrorCode() == 401 && error.isTokenExpired()) {
            // The same bundle is handed over so that a later retryApiCall can read the query back.
            refreshTokenAndRetry(bundle, API_STORE_TABS);
        } else {
            getMvpView().showRetry(bundle, API_STORE_TABS);
        }
    }

    @Override
    public void retry(Bundle bundle, String apiTag) {
        // The view's retry goes through the same method the base class uses, so both read the
        // query the same way.
        retryApiCall(bundle, apiTag);
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // A null bundle skips the reload.
        if (API_STORE_TABS.equals(apiKey) && bundle != null) loadTab(bundle.getString(KEY_TAB_QUERY));
    }

    @Override
    public boolean isOfflineDisabled() {
        // Guests get no offline downloads.
        return isGuest();
    }
}
