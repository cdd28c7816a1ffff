/*
 * Saves an edited enquiry. The model is turned into a JSON object and sent with the access token
 * and an optional tutor id. Once the server accepts it, the same model object is handed back to
 * the view. getCurrentPage and getLastPage return tutor ids read from the DataManager, not page
 * numbers.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class EditEnquiryPresenterImpl<V extends EditEnquiryView> extends BasePresenter<V> implements EditEnquiryPresenter<V> {

    @Inject
    public EditEnquiryPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void updateEnquiry(Enquiry enquiry, int tutorId) {
        // A null enquiry returns before any loading indicator is shown.
        if (enquiry == null) return;
        JsonObject body = new Gson().toJsonTree(enquiry).getAsJsonObject();
        // The serialized model's "selected" member is dropped, so it is never part of the request
        // body.
        body.remove("selected");
        getMvpView().showLoading();
        // A tutorId of -1 becomes a null tutor id, so saving the user's own enquiry sends none.
        getCompositeDisposable().add(getDataManager().updateEnquiry(getDataManager().getAccessToken(), enquiry.getId(), body, tutorId == -1 ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onEnquirySaved(enquiry);
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_UPDATE_ENQUIRY");
                }));
    }

    @Override
    public int getCurrentPage() {
        int selected = getDataManager().getEnquiryTutorId();
        // A stored value of 0 or less means no other tutor is selected, so the logged-in tutor's
        // id is returned instead.
        return selected > 0 ? selected : getLastPage();
    }

    @Override
    public int getLastPage() {
        return getDataManager().getTutorId();
    }
}
