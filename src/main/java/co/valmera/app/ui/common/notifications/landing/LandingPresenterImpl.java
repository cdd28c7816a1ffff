/*
 * Fetches the list of landing screens with the stored access token, running on io and delivering
 * on ui within the CompositeDisposable. The view gets loading, then either showLandingScreens with
 * the full response or onApiError. Replies that arrive after the view detaches are dropped.
 */
package co.valmera.app.ui.common.notifications.landing;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class LandingPresenterImpl<V extends LandingView> extends BasePresenter<V> implements LandingPresenter<V> {

    @Inject
    public LandingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadLandingScreens() {
        // The view must already be attached, since loading is shown before the request.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getNotificationLandingScreens(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showLandingScreens(response);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Only RetrofitException failures keep their details for onApiError; any other
                    // failure arrives as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
