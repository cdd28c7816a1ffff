/*
 * Runs both content requests the same way. It shows loading, calls the DataManager with the stored
 * access token on the io scheduler, observes on the ui scheduler, then hands the result to the
 * attached view. Both subscriptions go into the shared CompositeDisposable, and both route errors
 * through onFailed.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class ContentPresenterImpl<V extends ContentView> extends BasePresenter<V> implements ContentPresenter<V> {

    @Inject
    public ContentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchContents(int courseId, String batchCode, int folderId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourseContents(getDataManager().getAccessToken(), courseId, batchCode, folderId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The response can arrive after the view has detached, in which case it is
                    // dropped.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null data list becomes an empty list, so the view can show its empty
                    // state.
                    getMvpView().onContentsLoaded(response.getData() != null ? response.getData() : new ArrayList<>());
                }, this::onFailed));
    }

    @Override
    public void purchaseCourse(int courseId, String razorpayPaymentId, long amount) {
        // The request body carries courseId, razorpayPaymentId and amount as JSON properties. A
        // null payment id is added as a JSON null.
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("razorpayPaymentId", razorpayPaymentId);
        body.addProperty("amount", amount);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .purchaseCourse(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCoursePurchased();
                }, this::onFailed));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Errors other than RetrofitException reach onApiError as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
