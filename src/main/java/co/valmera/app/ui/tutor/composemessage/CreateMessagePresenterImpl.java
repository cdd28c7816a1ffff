package co.valmera.app.ui.tutor.composemessage;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Recipients and enquiry SMS of the compose screen; announcements themselves are sent by
 * SendNewNoticeService.
 */
public class CreateMessagePresenterImpl<V extends CreateMessageView> extends BasePresenter<V> implements CreateMessagePresenter<V> {

    @Inject
    public CreateMessagePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadBatches() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchList(getDataManager().getAccessToken(), null, ShareUtils.BatchType.OFFLINE.getValue(), null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onBatchesLoaded(response == null || response.getData() == null ? new ArrayList<>() : response.getData());
                }, throwable -> onError(throwable, "API_BATCH_LIST")));
    }

    @Override
    public void sendEnquirySms(JsonObject body, String message) {
        body.addProperty("message", message);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .sendEnquirySms(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onMessageSent();
                }, throwable -> onError(throwable, "API_ENQUIRY_SMS")));
    }

    private void onError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, apiKey);
    }

    @Override
    public int getTutorId() {
        return getDataManager().getTutorId();
    }
}
