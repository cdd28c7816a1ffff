/*
 * Fetches one student's payment details on the io scheduler and hands the nested response data to
 * the view on the ui scheduler. Errors hide the loader and go to onApiError. The date helpers
 * handle empty input themselves, then delegate to DateUtils.
 */
package co.valmera.app.ui.tutor.feemanagement.students.paymentdetails;

import android.text.TextUtils;

import java.util.Date;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class StudentPaymentDetailsPresenterImpl<V extends StudentPaymentDetailsView> extends BasePresenter<V> implements StudentPaymentDetailsPresenter<V> {

    @Inject
    public StudentPaymentDetailsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchPaymentDetails(int studentId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getUserProfilePayments(getDataManager().getAccessToken(), studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A response missing data or responseData only hides the loader.
                    // showPaymentDetails is not called, and the screen keeps what it had.
                    if (response != null && response.getData() != null && response.getData().getResponseData() != null)
                        getMvpView().showPaymentDetails(response.getData().getResponseData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_STUDENT_PAYMENTS");
                }));
    }

    @Override
    public String convertDateFormat(String date, String fromPattern, String toPattern) {
        // Empty or null input returns an empty string before DateUtils is reached.
        if (TextUtils.isEmpty(date)) return "";
        return DateUtils.convertDateFormat(date, fromPattern, toPattern);
    }

    @Override
    public boolean isDateInPast(String date, String pattern) {
        // Empty input counts as not past.
        if (TextUtils.isEmpty(date)) return false;
        Date parsed = DateUtils.parseDate(date, pattern);
        // An unparseable date also gives false. The comparison is with the current instant, so a
        // parsed moment even a second ago counts as past.
        return parsed != null && parsed.before(new Date());
    }
}
