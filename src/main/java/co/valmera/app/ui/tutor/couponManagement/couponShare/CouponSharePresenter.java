/*
 * Presenter contract for coupon sharing; it adds nothing to MvpPresenter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare;

import co.valmera.app.ui.base.MvpPresenter;

public interface CouponSharePresenter<V extends CouponShareView> extends MvpPresenter<V> {

}
