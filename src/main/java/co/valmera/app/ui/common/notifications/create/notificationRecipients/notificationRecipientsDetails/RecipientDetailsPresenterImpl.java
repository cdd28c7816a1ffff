/*
 * Fetches the same recipients endpoint as the recipients screen and hands the whole model to the
 * view together with the requested type, leaving the view to pick the list. The request runs on
 * io, delivers on ui and is held in the CompositeDisposable. Every setRecipientType call makes a
 * fresh request.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class RecipientDetailsPresenterImpl<V extends RecipientDetailsView> extends BasePresenter<V> implements RecipientDetailsPresenter<V> {

    @Inject
    public RecipientDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setRecipientType(String type) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getNotificationRecipients(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // type is passed through unchecked, so an unknown value reaches showRecipients
                    // as it is.
                    getMvpView().showRecipients(model, type);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Non-Retrofit failures reach onApiError as null. After detach the failure is
                    // dropped.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
