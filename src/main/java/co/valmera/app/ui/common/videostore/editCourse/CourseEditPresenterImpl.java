/*
 * Loads a course's overview together with the store categories for the edit screen, and saves
 * edited fields. Fetching fires two independent requests that share one loader, which only the
 * overview result or a failure hides. All calls take the stored access token, run on the io
 * scheduler, deliver on the ui scheduler and report failures through onFailed.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class CourseEditPresenterImpl<V extends CourseEditView> extends BasePresenter<V> implements CourseEditPresenter<V> {

    @Inject
    public CourseEditPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCourseOverview(int courseId, boolean openSubCategories) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getCourseOverview(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onOverviewLoaded(response.getData());
                }, this::onFailed));
        // Runs in parallel with the overview request, so onCategoryListLoaded can come before or
        // after onOverviewLoaded.
        getCompositeDisposable().add(getDataManager()
                .getStoreCategories(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().onCategoryListLoaded(response.getData());
                    // The list is handed to the view first, so the picker opens with the
                    // categories already set.
                    if (openSubCategories) getMvpView().openSubCategorySelection(response.getData());
                }, this::onFailed));
    }

    @Override
    public void updateCourse(JsonObject data) {
        getMvpView().showLoading();
        // data is sent as is and nothing is added here, so courseId must already be in it.
        getCompositeDisposable().add(getDataManager()
                .updateCourse(getDataManager().getAccessToken(), data)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCourseUpdated();
                }, this::onFailed));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Serves both fetch requests and the save; Retrofit errors, or null for any other error,
        // go to the base handler.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
