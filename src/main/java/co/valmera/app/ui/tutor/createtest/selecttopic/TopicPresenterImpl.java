/*
 * Fetches a chapter's topics for a batch and hands the view two lists at once, the tutor's topics
 * and all topics. Loading is shown until either list arrives or the request fails.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class TopicPresenterImpl<V extends TopicView> extends BasePresenter<V> implements TopicPresenter<V> {

    @Inject
    public TopicPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchTopics(int chapterId, int batchId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getTestTopics(getDataManager().getAccessToken(), chapterId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // With no data, the view gets two empty lists, so it still has something to
                    // show and loading is already hidden.
                    if (response == null || response.getData() == null) {
                        getMvpView().onTopicsLoaded(new ArrayList<>(), new ArrayList<>());
                        return;
                    }
                    // Each list falls back to an empty one on its own, so a missing tutor list
                    // does not hide the full list, or the other way round.
                    getMvpView().onTopicsLoaded(
                            response.getData().getTutorTopics() == null ? new ArrayList<>() : response.getData().getTutorTopics(),
                            response.getData().getAllTopics() == null ? new ArrayList<>() : response.getData().getAllTopics());
                }, throwable -> {
                    // A detached view gets nothing. Otherwise loading is hidden and the error goes
                    // to the shared handler under the topics tag.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_TEST_TOPICS");
                }));
    }
}
