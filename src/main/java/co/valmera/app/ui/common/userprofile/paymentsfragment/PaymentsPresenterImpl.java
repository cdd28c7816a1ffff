/*
 * Loads a student's fee instalments and sends fee reminders through the data manager, reporting
 * results to a PaymentsView. Each request shows loading first, subscribes on the io scheduler,
 * delivers on the ui scheduler and is held in the presenter's composite disposable. Every result
 * and failure handler checks that the view is still attached before touching it. Failures from
 * both requests share onFailed, which hides loading and hands the error on to onApiError.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class PaymentsPresenterImpl<V extends PaymentsView> extends BasePresenter<V> implements Presenter<V> {

    @Inject
    public PaymentsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchPayments(int userId) {
        // The view must already be attached here, because showLoading runs without the attachment
        // check that the callbacks use.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getUserProfilePayments(getDataManager().getAccessToken(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPaymentsLoaded, this::onFailed));
    }

    private void onPaymentsLoaded(PaymentsResponseModel response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Either the outer data or its response data may be null, and both cases lead to the empty
        // state below.
        PaymentsResponseModel.Data.ResponseData data = response.getData() != null ? response.getData().getResponseData() : null;
        // A response without a student summary counts as empty, even when it carries instalment
        // lists.
        if (data == null || data.getStudentSummary() == null) {
            getMvpView().onPaymentsEmpty();
        } else {
            getMvpView().onPaymentDataLoaded(data);
        }
    }

    @Override
    public void sendReminder(int userFeeId, int instalmentId, int tutorId) {
        // The request body carries the three ids as JSON numbers under these keys.
        JsonObject body = new JsonObject();
        body.addProperty("userFeeId", userFeeId);
        body.addProperty("instalmentId", instalmentId);
        body.addProperty("tutorId", tutorId);
        // Loading is shown only after the body is built, so the view sees one loading cycle per
        // reminder.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .sendFeeReminder(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Reminder sent");
                }, this::onFailed));
    }

    @Override
    public int getTutorIdPref() {
        // Reads the stored tutor id from the data manager and makes no network call.
        return getDataManager().getTutorId();
    }

    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Only a RetrofitException is passed on as itself; any other throwable reaches onApiError
        // as null, with the other two arguments null as well.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
