/*
 * Runs the online batch detail screen's server calls through the data manager with the stored
 * access token. Each call runs on the io scheduler, delivers its result on the ui scheduler, and
 * is tracked in the composite disposable. Every call except the tab rows shows the loader first
 * and hides it when the result or error arrives. The publish and featured toggles build a JSON
 * body and share one update path, which toasts a message and reports the change. Every failure
 * goes through onFailed.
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

public class OnlineBatchDetailPresenterImpl<V extends OnlineBatchDetailView> extends BasePresenter<V> implements OnlineBatchDetailPresenter<V> {

    @Inject
    public OnlineBatchDetailPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                          CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchOverview(int courseId) {
        // The loader is hidden only by the success handler or by onFailed.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourseOverview(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A result that arrives after the view has detached is dropped, so no view
                    // method runs on a screen that is gone.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onOverviewLoaded(response.getData());
                }, this::onFailed));
    }

    @Override
    public void fetchTabItems(int courseId, String batchCode, String tab) {
        getCompositeDisposable().add(getDataManager()
                .getCourseTabItems(getDataManager().getAccessToken(), courseId, batchCode, tab)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    // Null data becomes an empty list, so the view always receives a list it can
                    // show.
                    getMvpView().onTabItemsLoaded(response.getData() != null ? response.getData() : new ArrayList<>());
                }, this::onFailed));
    }

    @Override
    public void updatePublishState(int courseId, int isPublished) {
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("isPublished", isPublished);
        // Example: 1 gives "Course published"; 0 or any other value gives "Course unpublished".
        updateCourse(body, isPublished == 1 ? "Course published" : "Course unpublished");
    }

    @Override
    public void updateFeaturedState(int courseId, int isFeatured) {
        JsonObject body = new JsonObject();
        body.addProperty("courseId", courseId);
        body.addProperty("isFeatured", isFeatured);
        updateCourse(body, isFeatured == 1 ? "Marked as featured" : "Removed from featured");
    }

    /**
     * doneMessage is captured by the success handler and is shown only when the update succeeds.
     */
    private void updateCourse(JsonObject body, String doneMessage) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateCourse(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast(doneMessage);
                    // Reported after the toast; the screen then loads the overview again.
                    getMvpView().onCourseChanged();
                }, this::onFailed));
    }

    @Override
    public void deleteCourse(int courseId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteCourse(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCourseRemoved();
                }, this::onFailed));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A throwable that is not a Retrofit error reaches the base error handler as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
