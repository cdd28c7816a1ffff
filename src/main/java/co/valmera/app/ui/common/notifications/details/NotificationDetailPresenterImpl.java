/*
 * Deletes a notification by id with the stored access token, running on io and delivering on ui
 * inside the CompositeDisposable. It never calls onApiError: any failure, from the network or the
 * server, becomes onDeleteFailed after loading hides.
 */
package co.valmera.app.ui.common.notifications.details;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class NotificationDetailPresenterImpl<V extends NotificationDetailView> extends BasePresenter<V> implements NotificationDetailPresenter<V> {

    @Inject
    public NotificationDetailPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void deleteNotification(int notificationId) {
        // The view must be attached when this is called, since loading is shown before
        // subscribing.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteNotification(getDataManager().getAccessToken(), notificationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // If the view detached first, the result is dropped and neither
                    // onDeleteSuccess nor onDeleteFailed runs.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onDeleteSuccess();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onDeleteFailed();
                }));
    }
}
