/*
 * Sums the instalments' discounted amounts into paise for the payment screen. After payment, it
 * posts the instalment ids, the gateway payment id and the amount to payFeeInstalments. Success
 * ends in the view's onFeesPaid; failure goes to the base error handling, tagged API_PAY_FEES.
 */
package co.valmera.app.ui.student.payfee;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Online payment of fee instalments: the payable total, and recording a completed payment.
 */
public class PayFeePresenterImpl<V extends PayFeeView> extends BasePresenter<V> implements PayFeePresenter<V> {

    @Inject
    public PayFeePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public long getPayableAmount(List<FeeTransaction> instalments) {
        // The amounts are summed as doubles and converted once at the end: 1250.50 + 999.99 gives
        // 2250.49, which is returned as 225049. An empty list gives 0.
        double total = 0;
        for (FeeTransaction instalment : instalments) total += instalment.getDiscountedAmount();
        return Math.round(total * 100);
    }

    @Override
    public void confirmPayment(List<FeeTransaction> instalments, String razorpayPaymentId, long amount) {
        // The request body holds instalmentIds as an array, plus razorpayPaymentId and amount
        // exactly as passed in.
        JsonArray ids = new JsonArray();
        for (FeeTransaction instalment : instalments) ids.add(instalment.getId());
        JsonObject body = new JsonObject();
        body.add("instalmentIds", ids);
        body.addProperty("razorpayPaymentId", razorpayPaymentId);
        body.addProperty("amount", amount);
        // The loading state ends in either callback, unless the view has gone by then.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().payFeeInstalments(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A reply that arrives after the view has detached is ignored.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onFeesPaid();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_PAY_FEES");
                }));
    }
}
