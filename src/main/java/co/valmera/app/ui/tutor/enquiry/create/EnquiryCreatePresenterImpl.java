package co.valmera.app.ui.tutor.enquiry.create;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class EnquiryCreatePresenterImpl<V extends EnquiryCreateView> extends BasePresenter<V> implements EnquiryCreatePresenter<V> {

    @Inject
    public EnquiryCreatePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public int getUserTypeId() {
        int selected = getDataManager().getEnquiryTutorId();
        return selected > 0 ? selected : getDefaultUserTypeId();
    }

    @Override
    public int getDefaultUserTypeId() {
        return getDataManager().getTutorId();
    }

    @Override
    public void saveEnquiry(Enquiry enquiry, int tutorId) {
        if (enquiry == null) return;
        JsonObject body = new Gson().toJsonTree(enquiry).getAsJsonObject();
        body.remove("selected");
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().createEnquiry(getDataManager().getAccessToken(), body, tutorId == -1 ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Enquiry added");
                    getMvpView().finishWithResult();
                }, throwable -> onError(throwable, "API_CREATE_ENQUIRY")));
    }

    @Override
    public void fetchLeads() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getEnquiryLeads(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onLeadsLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> onError(throwable, "API_ENQUIRY_LEADS")));
    }

    @Override
    public void updateLead(JsonObject body) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().assignEnquiries(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Lead assigned");
                    getMvpView().finishWithResult();
                }, throwable -> onError(throwable, "API_ASSIGN_ENQUIRIES")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }
}
