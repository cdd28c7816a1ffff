/*
 * Loads the notification recipient groups with the stored access token, runs the request on io and
 * delivers it on ui. The view sees loading until the reply, then either onRecipientsLoaded with
 * the whole model or the shared onApiError handling. Nothing is cached, so every call fetches
 * again.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class RecipientsPresenterImpl<V extends RecipientsView> extends BasePresenter<V> implements RecipientsPresenter<V> {

    @Inject
    public RecipientsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void getRecipients() {
        // Called before any attach check, so getRecipients needs an attached view.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getNotificationRecipients(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    // A reply after detach is dropped, including its hideLoading.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onRecipientsLoaded(model);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
