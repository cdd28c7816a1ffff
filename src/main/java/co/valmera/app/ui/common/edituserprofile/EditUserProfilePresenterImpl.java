package co.valmera.app.ui.common.edituserprofile;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import permissions.runtime.PermissionType;

/**
 * Saves one section of a user's profile: every field goes up with its current value (uploaded
 * files already replaced by their URLs).
 */
public class EditUserProfilePresenterImpl<V extends EditUserProfileListener> extends BasePresenter<V> implements EditUserProfilePresenter<V> {

    @Inject
    public EditUserProfilePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public PermissionType[] createPermissions(String... permissions) {
        return getPermissionEnums(permissions);
    }

    @Override
    public void submitProfile(int userId, List<InfoItemModel> fields) {
        JsonArray values = new JsonArray();
        for (InfoItemModel field : fields) {
            JsonObject value = new JsonObject();
            value.addProperty("key", field.getKey());
            value.addProperty("subSectionName", field.getSubSectionName());
            value.addProperty("value", field.getValue());
            values.add(value);
        }
        JsonObject body = new JsonObject();
        body.add("fields", values);
        getCompositeDisposable().add(getDataManager().updateProfileSection(getDataManager().getAccessToken(), userId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().returnResult(response);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_UPDATE_PROFILE_SECTION");
                }));
    }

    @Override
    public void onUploadFailed() {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onError("Error uploading file");
    }
}
