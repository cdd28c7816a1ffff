/*
 * Validates the name and mobile, then builds a JSON body with both trimmed plus the view's country
 * code. It adds the id fields for an add or an update and sends the body through save. save shows
 * the spinner, runs on io, reports on ui and tells the view on success that the parent was saved;
 * errors go to onApiError.
 */
package co.valmera.app.ui.common.userprofile.editparent;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/** Adds a parent to a student, or changes a parent's name and number. */
public class AddEditParentPresenterImpl<V extends AddEditParentView> extends BasePresenter<V> implements AddEditParentPresenter<V> {

    @Inject
    public AddEditParentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void addParent(String name, String mobile, int studentId) {
        // Validation comes before contactBody, which trims name and mobile and would fail on null.
        if (!isValid(name, mobile)) return;
        JsonObject body = contactBody(name, mobile);
        body.addProperty("studentId", studentId);
        save(getDataManager().addParent(getDataManager().getAccessToken(), body));
    }

    @Override
    public void updateParent(String name, String mobile, int parentId, int type) {
        if (!isValid(name, mobile)) return;
        JsonObject body = contactBody(name, mobile);
        body.addProperty("parentId", parentId);
        body.addProperty("type", type);
        save(getDataManager().updateParent(getDataManager().getAccessToken(), body));
    }

    private boolean isValid(String name, String mobile) {
        // A name of only spaces passes isEmpty but trims to empty, so it is rejected too.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            getMvpView().onError("Enter the parent's name");
            return false;
        }
        // The mobile needs at least six characters after trimming: "12345" fails and "123456"
        // passes.
        if (TextUtils.isEmpty(mobile) || mobile.trim().length() < 6) {
            getMvpView().onError("Enter a valid mobile number");
            return false;
        }
        return true;
    }

    private JsonObject contactBody(String name, String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name.trim());
        body.addProperty("mobile", mobile.trim());
        // The country code is read from the view when the request is built.
        body.addProperty("countryExt", getMvpView().getCountryCode());
        return body;
    }

    private void save(Observable<?> request) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onParentSaved();
                }, throwable -> {
                    // After a detach the error is dropped; otherwise a non-Retrofit error reaches
                    // onApiError as null.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
