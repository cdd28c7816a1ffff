/*
 * All three actions go through save, which shows loading, runs the request off the main thread and
 * reports through onCownerSaved or onApiError. The two add actions share the name/mobile JSON body
 * built by person. isBatchOwner answers locally, with no request.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Adds a faculty to a batch or a lead person to the institute, or removes a batch's faculty.
 */
public class CownerDetailsPresenterImpl<V extends CownerDetailsView> extends BasePresenter<V> implements CownerDetailsPresenter<V> {

    @Inject
    public CownerDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Builds {"name": name, "mobile": mobile}. Values are not checked here; the activity validates
     * them before calling.
     */
    private static JsonObject person(String name, String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        return body;
    }

    @Override
    public void addFaculty(String batchCode, String name, String mobile) {
        // "Faculty added" is only the fallback; save prefers the server's message.
        save(getDataManager().addBatchFaculty(getDataManager().getAccessToken(), batchCode, person(name, mobile)), "Faculty added");
    }

    @Override
    public void addLeadPerson(String name, String mobile) {
        save(getDataManager().addLeadPerson(getDataManager().getAccessToken(), person(name, mobile)), "Added");
    }

    @Override
    public void removeFaculty(int batchId, int tutorId) {
        save(getDataManager().removeBatchFaculty(getDataManager().getAccessToken(), batchId, tutorId), "Faculty removed");
    }

    /**
     * On success the message is the server's when it is non-empty, otherwise doneMessage. For
     * example, a response message of "" yields "Faculty removed". All three actions report errors
     * under the one key "API_COWNER".
     */
    private void save(Observable<BaseResponseModel> request, String doneMessage) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Skips the callbacks when the screen detached while the request ran.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCownerSaved(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : doneMessage);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A throwable that is not a RetrofitException is passed as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COWNER");
                }));
    }

    @Override
    public boolean isBatchOwner(int ownerId) {
        // False for anyone who is not a tutor, whatever the id; otherwise it compares the batch
        // owner id with the stored tutor id.
        return isTutor() && ownerId == getDataManager().getTutorId();
    }
}
