/*
 * Fetches the chapters for a subject and batch on the io scheduler and hands them to the view on
 * the ui scheduler. Loading is shown for the whole request.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class ChapterPresenterImpl<V extends ChapterView> extends BasePresenter<V> implements ChapterPresenter<V> {

    @Inject
    public ChapterPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchChapters(int subjectId, int batchId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getTestChapters(getDataManager().getAccessToken(), subjectId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing response or missing data is delivered as an empty list, so the
                    // view always gets a non-null list.
                    getMvpView().onChaptersLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> {
                    // Errors hide loading and go to the shared API error handling under the
                    // chapters tag; non-Retrofit failures pass null.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TEST_CHAPTERS");
                }));
    }
}
