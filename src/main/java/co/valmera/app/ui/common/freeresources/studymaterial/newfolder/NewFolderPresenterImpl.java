/*
 * Sends the folder editor's requests and reports back to the view. createFolder and updateFolder
 * differ only in the DataManager call, and both use save, which tells the view the folder is saved
 * on success. loadTags hands the view a list whenever the request succeeds. All failures go
 * through one handler.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Creates or edits a folder (name and tags) and lists the tags to choose from.
 */
public class NewFolderPresenterImpl<V extends NewFolderView> extends BasePresenter<V> implements NewFolderPresenter<V> {

    @Inject
    public NewFolderPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadTags(String batchCode) {
        getMvpView().showLoading();
        // The batch code is sent as given, null included; the tri-state flag here is NO, while the
        // study-material list sends YES.
        getCompositeDisposable().add(getDataManager().getTagsList(getDataManager().getAccessToken(), AppConstants.TriState.NO.getValue(), batchCode, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(tagsListModel -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing list becomes an empty one, so the view can still open the picker.
                    getMvpView().onTagsLoaded(tagsListModel.getTagsList() != null && tagsListModel.getTagsList().getList() != null
                            ? tagsListModel.getTagsList().getList() : new ArrayList<>());
                }, this::onError));
    }

    @Override
    public void createFolder(JsonObject body) {
        save(getDataManager().createFolder(getDataManager().getAccessToken(), body));
    }

    @Override
    public void updateFolder(int folderId, JsonObject body) {
        save(getDataManager().updateFolder(getDataManager().getAccessToken(), folderId, body));
    }

    /**
     * The response body is not inspected; any successful emission counts as saved.
     */
    private void save(Observable<BaseResponseModel> request) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // If the screen is gone, the result is dropped.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onFolderSaved();
                }, this::onError));
    }

    /**
     * Tag failures and save failures alike are reported under API_SAVE_FOLDER.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_SAVE_FOLDER");
    }
}
