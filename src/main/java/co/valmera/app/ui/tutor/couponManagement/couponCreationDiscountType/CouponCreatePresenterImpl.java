/*
 * Backs the discount-and-validity step. fetchCoupon loads a coupon by code on the io scheduler and
 * hands it to the view on the UI scheduler, dropping the answer if the view has detached.
 * validatePercentageDiscount reports a plain range check. Both time checks build the picked moment
 * through at, so they compare at minute precision.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType;

import java.util.Calendar;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** Step 1 of creating or editing a coupon: discount and validity. */
public class CouponCreatePresenterImpl<V extends CouponCreateView> extends BasePresenter<V> implements CouponCreatePresenter<V> {

    @Inject
    public CouponCreatePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCoupon(String couponCode) {
        getMvpView().showLoading();
        // The subscription joins the shared CompositeDisposable, so disposing that composite
        // cancels a fetch still in flight.
        getCompositeDisposable().add(getDataManager()
                .getCoupon(getDataManager().getAccessToken(), couponCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCouponFetched(response);
                }, this::onError));
    }

    @Override
    public void validatePercentageDiscount(int percentage) {
        // Both ends count: 1 and 100 pass, 0 and 101 fail.
        getMvpView().onDiscountValidated(percentage >= 1 && percentage <= 100);
    }

    private static Calendar at(Calendar date, int hourOfDay, int minute) {
        // Cloning leaves the caller's Calendar untouched; zeroing seconds and milliseconds makes a
        // pick of 14:30 mean exactly 14:30:00.000.
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked;
    }

    @Override
    public boolean isBeforeCurrentTime(Calendar date, int hourOfDay, int minute) {
        return at(date, hourOfDay, minute).before(Calendar.getInstance());
    }

    @Override
    public boolean isBeforeStartTime(Calendar date, Calendar start, int hourOfDay, int minute) {
        // Not-after means an equal moment counts as before: with start at 14:30:00.000, a pick of
        // 14:30 gives true.
        return !at(date, hourOfDay, minute).after(start);
    }

    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Any throwable that is not a RetrofitException reaches onApiError as null.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_COUPON");
    }
}
