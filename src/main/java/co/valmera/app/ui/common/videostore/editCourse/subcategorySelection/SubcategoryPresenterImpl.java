/*
 * Lists and creates store subcategories for the picker. Both calls take the stored access token,
 * run on the io scheduler, deliver on the ui scheduler, and keep the loader up until a result or
 * error arrives. Failures skip the base error handler; instead, the view gets a toast and an error
 * callback with the same text.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class SubcategoryPresenterImpl<V extends SubcategoryView> extends BasePresenter<V> implements SubcategoryPresenter<V> {

    @Inject
    public SubcategoryPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCategories(int categoryId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getStoreSubCategories(getDataManager().getAccessToken(), categoryId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCategoriesLoaded(response.getData());
                }, this::onFailed));
    }

    @Override
    public void createSubCategory(int categoryId, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("categoryId", categoryId);
        // name is sent as given, with no trimming or empty check here.
        body.addProperty("name", name);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .createStoreSubCategory(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Missing data becomes an empty list, so onItemAdded never receives null.
                    getMvpView().onItemAdded(response.getData() != null ? response.getData() : new ArrayList<>());
                }, this::onFailed));
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
        // Uses the server's message when there is one; otherwise, or for a non-Retrofit error, a
        // fixed fallback text.
        String message = error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Something went wrong";
        getMvpView().showToast(message);
        // Passing the same text lets the view show an error state beside the toast.
        getMvpView().onSubcategoriesError(message);
    }
}
