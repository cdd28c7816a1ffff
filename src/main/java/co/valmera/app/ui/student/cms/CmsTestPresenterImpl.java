/*
 * Loads and submits a test through DataManager with the token the caller passes, never the stored
 * app token. Both calls show loading, run on io, return on ui, and drop results once the view
 * detaches. Both send failures to one onError under the single key API_CMS_TEST, with no retry
 * bundle.
 */
package co.valmera.app.ui.student.cms;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import javax.inject.Inject;

/**
 * Loads a test from the test platform with the test's own access token, and submits the answers.
 */
public class CmsTestPresenterImpl<V extends CmsTestView> extends BasePresenter<V> implements CmsTestPresenter<V> {

    @Inject
    public CmsTestPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadTest(String cmsAccessToken, int testId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCmsTest(cmsAccessToken, testId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(test -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showTest(test);
                }, this::onError));
    }

    @Override
    public void submitTest(String cmsAccessToken, int testId, Map<Integer, Integer> answers, long timeTakenSeconds) {
        JsonArray answerArray = new JsonArray();
        // One object per map entry, so an unanswered question with no entry is simply absent, and
        // unique keys mean each question appears at most once. answers must not be null.
        for (Map.Entry<Integer, Integer> answer : answers.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("questionId", answer.getKey());
            item.addProperty("optionId", answer.getValue());
            answerArray.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("answers", answerArray);
        // Sent as the number given. For example, 90 stands for a minute and a half.
        body.addProperty("timeTaken", timeTakenSeconds);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().submitCmsTest(cmsAccessToken, testId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onTestSubmitted();
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Load and submit failures look the same to onApiError because they share this key.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_CMS_TEST");
    }
}
