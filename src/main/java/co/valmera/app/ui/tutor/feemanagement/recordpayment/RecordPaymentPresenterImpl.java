/*
 * Builds the JSON body for an offline payment and decides whether the request is made on behalf of
 * another tutor. It sends the request on the io scheduler and delivers results on the ui
 * scheduler. Success ends in onPaymentRecorded; errors go to onApiError under the
 * API_RECORD_PAYMENT key.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class RecordPaymentPresenterImpl<V extends RecordPaymentView> extends BasePresenter<V> implements RecordPaymentPresenter<V> {

    @Inject
    public RecordPaymentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void recordPayment(FeeTransaction transaction, String paymentMode, String receiptDate, String remarks) {
        JsonObject body = new JsonObject();
        body.addProperty("userFeeId", transaction.getUserFeeId());
        body.addProperty("instalmentId", transaction.getId());
        body.addProperty("paymentMode", paymentMode);
        body.addProperty("receiptDate", receiptDate);
        // Blank remarks are left out of the body entirely; others are sent trimmed.
        if (remarks != null && !remarks.trim().isEmpty()) body.addProperty("remarks", remarks.trim());
        int tutorId = getDataManager().getFeeTutorId();
        // forTutor stays null unless the request acts for someone else. Fee tutor 0 gives null; 42
        // with an own tutor id of 42 gives null; 42 with an own id of 7 gives 42.
        Integer forTutor = tutorId <= 0 || tutorId == getDataManager().getTutorId() ? null : tutorId;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().recordFeePayment(getDataManager().getAccessToken(), body, forTutor)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The screen may have closed while the request ran; the result is then
                    // dropped.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onPaymentRecorded();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Errors other than RetrofitException reach onApiError as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_RECORD_PAYMENT");
                }));
    }
}
