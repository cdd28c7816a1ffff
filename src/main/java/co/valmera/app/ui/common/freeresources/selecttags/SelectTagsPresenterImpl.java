package co.valmera.app.ui.common.freeresources.selecttags;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Creates a new tag from the tag picker; the created tag comes back with its id.
 */
public class SelectTagsPresenterImpl<V extends SelectTagsView> extends BasePresenter<V> implements SelectTagsPresenter<V> {

    @Inject
    public SelectTagsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void addTag(String tagName) {
        if (tagName == null || tagName.trim().isEmpty()) return;
        JsonObject body = new JsonObject();
        body.addProperty("name", tagName.trim());
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().addTag(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(tag -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onTagAdded(tag);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_ADD_TAG");
                }));
    }
}
