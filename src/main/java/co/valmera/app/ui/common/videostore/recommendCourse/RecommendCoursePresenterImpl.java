/*
 * Sends one course recommendation as a JSON body and reports the outcome to the view. On success
 * the view gets a toast and is asked to close. On failure it gets the server's message or a fixed
 * fallback text.
 */
package co.valmera.app.ui.common.videostore.recommendCourse;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class RecommendCoursePresenterImpl<V extends RecommendCourseView> extends BasePresenter<V> implements RecommendCoursePresenter<V> {

    @Inject
    public RecommendCoursePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void sendRecommendation(int courseId, String title, String message, boolean sendSms, ArrayList<RecommendUser> recipients) {
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("title", title);
        body.addProperty("message", message);
        // sendSms goes as 1 or 0, not as a JSON boolean.
        body.addProperty("sendSms", sendSms ? 1 : 0);
        JsonArray userIds = new JsonArray();
        // Null recipients still send an empty userIds array; users with ids 4 and 9 give userIds
        // [4,9].
        if (recipients != null) {
            for (RecommendUser user : recipients) userIds.add(user.getId());
        }
        body.add("userIds", userIds);
        // The loading indicator is hidden on both paths only while the view is still attached.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .sendCourseRecommendation(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Recommendation sent");
                    getMvpView().onCloseRequested();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
                    // The fallback text is used when the failure is not a RetrofitException or has
                    // no message.
                    getMvpView().onRecommendationError(error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Could not send the recommendation");
                }));
    }
}
