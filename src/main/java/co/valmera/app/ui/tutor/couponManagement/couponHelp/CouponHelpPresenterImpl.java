/*
 * Injectable presenter for the help screen: its constructor only hands the DataManager,
 * SchedulerProvider and CompositeDisposable to BasePresenter, and attaching goes through the
 * attachView default that forwards to onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

/** The coupon help screen has no calls of its own. */
public class CouponHelpPresenterImpl<V extends CouponHelpView> extends BasePresenter<V> implements CouponHelpPresenter<V> {

    @Inject
    public CouponHelpPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }
}
