/*
 * Presenter for the coupon share screen that adds no requests or state of its own. It only passes
 * the data manager, scheduler provider and disposable container up to BasePresenter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** The coupon share screen has no calls of its own. */
public class CouponSharePresenterImpl<V extends CouponShareView> extends BasePresenter<V> implements CouponSharePresenter<V> {

    @Inject
    public CouponSharePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }
}
