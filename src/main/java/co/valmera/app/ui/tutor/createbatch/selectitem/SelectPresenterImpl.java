/*
 * Creates a course or subject on the server for the picker screen and hands the created item back
 * through onOptionAdded. The request body and the endpoint are both chosen from the same type. The
 * loading indicator shown first is hidden on success or failure, as long as the view is still
 * attached.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class SelectPresenterImpl<V extends SelectView> extends BasePresenter<V> implements SelectPresenter<V> {

    @Inject
    public SelectPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void addOption(AppConstants.ContentLevel type, int parentId, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        // Course links the new item to a category, and any other type links it to a course. For
        // example, a subject named Algebra under course 12 sends {"name":"Algebra","courseId":12}.
        body.addProperty(type == AppConstants.ContentLevel.Course ? "categoryId" : "courseId", parentId);
        getMvpView().showLoading();
        getCompositeDisposable().add((type == AppConstants.ContentLevel.Course
                ? getDataManager().addCourse(getDataManager().getAccessToken(), body)
                : getDataManager().addSubject(getDataManager().getAccessToken(), body))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null response only hides the loading indicator; no option is added to the
                    // list.
                    if (response != null) getMvpView().onOptionAdded(response);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_ADD_OPTION");
                }));
    }
}
