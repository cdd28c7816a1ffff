/*
 * Serves every profile tab from one presenter. The four list tabs differ only in the section name
 * passed to getUserProfileItems, and all flow through loadItems; the info tab has its own request
 * and callback. Each request takes the stored access token, runs on io and reports on ui after an
 * attach check. Failures end the spinner and go to onApiError through onFailed.
 */
package co.valmera.app.ui.common.userprofile.base;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/** Loads the data of a user's profile tabs. */
public class ProfileTabPresenterImpl<V extends ProfileTabView> extends BasePresenter<V> implements ProfileTabPresenter<V> {

    @Inject
    public ProfileTabPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchInfo(int userId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getUserProfileInfo(getDataManager().getAccessToken(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onInfoLoaded(response.getData());
                }, this::onFailed));
    }

    @Override
    public void fetchBatches(int userId) {
        loadItems(getDataManager().getUserProfileItems(getDataManager().getAccessToken(), userId, "batches"));
    }

    @Override
    public void fetchCourses(int userId) {
        loadItems(getDataManager().getUserProfileItems(getDataManager().getAccessToken(), userId, "courses"));
    }

    @Override
    public void fetchPerformance(int userId) {
        loadItems(getDataManager().getUserProfileItems(getDataManager().getAccessToken(), userId, "performance"));
    }

    @Override
    public void fetchAssignments(int userId) {
        loadItems(getDataManager().getUserProfileItems(getDataManager().getAccessToken(), userId, "assignments"));
    }

    private void loadItems(Observable<ProfileTabItemsResponse> request) {
        // The spinner starts before subscribing, and both success and failure end it unless the
        // view has detached.
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Null data becomes an empty list, so the tab shows its empty text rather than
                    // failing on items.isEmpty().
                    getMvpView().onItemsLoaded(response.getData() != null ? response.getData() : new ArrayList<>());
                }, this::onFailed));
    }

    @Override
    public void addToBatch(String batchCode, int studentId) {
        getMvpView().showLoading();
        Observable<?> request;
        // A student asks to join with only the code, so studentId is not sent. Any other role adds
        // the given student, with studentId in the body.
        if (isStudent()) {
            request = getDataManager().requestJoinBatch(getDataManager().getAccessToken(), batchCode);
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("studentId", studentId);
            request = getDataManager().addStudentToBatch(getDataManager().getAccessToken(), batchCode, body);
        }
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The wording repeats the role check at response time: a student sees the
                    // join-request message, and others see the added message.
                    getMvpView().showToast(isStudent() ? "Request sent to join the batch" : "Added to the batch");
                    // Fires after the toast so the tab can run its pending refresh.
                    getMvpView().onBatchAdded();
                }, this::onFailed));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Non-Retrofit errors pass null to onApiError.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
