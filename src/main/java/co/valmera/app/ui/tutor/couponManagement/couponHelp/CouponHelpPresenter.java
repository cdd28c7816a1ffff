/*
 * Presenter contract for the coupon help screen; attachView just forwards to onAttach.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponHelpPresenter<V extends CouponHelpView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }
}
