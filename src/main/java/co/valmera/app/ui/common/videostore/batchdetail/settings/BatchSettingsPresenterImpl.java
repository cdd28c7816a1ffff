/*
 * Deletes an online batch with the stored access token, running on the io scheduler with the
 * result on the ui scheduler. Success and failure both end in showMessageOrFinish, so the view has
 * one exit for the delete flow.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class BatchSettingsPresenterImpl<V extends BatchSettingsView> extends BasePresenter<V> implements BatchSettingsPresenter<V> {

    @Inject
    public BatchSettingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void deleteBatch(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteOnlineBatch(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // null means the deletion finished, and the view closes the screen.
                    getMvpView().showMessageOrFinish(null);
                }, throwable -> {
                    // Errors here skip the base error handler and go straight to the view as text.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
                    // Uses the server's message when present; a non-Retrofit error, or one with no
                    // message, gets the fixed fallback text.
                    getMvpView().showMessageOrFinish(error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Could not delete the batch");
                }));
    }
}
