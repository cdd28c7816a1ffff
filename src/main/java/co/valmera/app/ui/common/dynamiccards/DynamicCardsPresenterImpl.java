/*
 * The request runs on the io scheduler and returns on the ui scheduler, and results that arrive
 * after the view detaches are dropped. On a failure the query is put into a Bundle under the API
 * key, so that retryApiCall can read it back and reload the same page.
 */
package co.valmera.app.ui.common.dynamiccards;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Loads the cards of a server-defined page (home tab or store tab) for its query.
 */
public class DynamicCardsPresenterImpl<V extends DynamicCardsView> extends BasePresenter<V> implements DynamicCardsPresenter<V> {

    private static final String API_CARDS = "API_DYNAMIC_CARDS";

    @Inject
    public DynamicCardsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadCards(String query) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getDynamicCards(getDataManager().getAccessToken(), query)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(cards -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null list is shown as empty, so the view can show its empty state instead
                    // of handling null.
                    getMvpView().showCards(cards != null ? cards : new ArrayList<>());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    Bundle bundle = new Bundle();
                    bundle.putString(API_CARDS, query);
                    // Throwables that are not Retrofit errors reach the base handler as null.
                    handleRetryableError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, bundle, API_CARDS);
                }));
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiKey) {
        // A null bundle carries no query, so the retry is skipped.
        if (API_CARDS.equals(apiKey) && bundle != null) loadCards(bundle.getString(API_CARDS));
    }
}
