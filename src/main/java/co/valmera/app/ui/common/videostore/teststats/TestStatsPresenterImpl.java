/*
 * Fetches a student's stats for one test once and hands them to TestStatsView, with the loading
 * indicator shown around the request. Errors go to onApiError, which gets null when the failure is
 * not a RetrofitException.
 */
package co.valmera.app.ui.common.videostore.teststats;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class TestStatsPresenterImpl<V extends TestStatsView> extends BasePresenter<V> implements TestStatsPresenter<V> {

    @Inject
    public TestStatsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTestStats(int courseId, String batchTestId, int contentId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getStoreTestStats(getDataManager().getAccessToken(), courseId, batchTestId, contentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response without data only hides the indicator. The view gets no call and
                    // keeps what it shows.
                    if (response.getData() != null) getMvpView().showTestStats(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
