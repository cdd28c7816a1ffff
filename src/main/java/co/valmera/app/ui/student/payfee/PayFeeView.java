/*
 * Fee payment screen contract, told when the payment has been recorded.
 */
package co.valmera.app.ui.student.payfee;

import co.valmera.app.ui.base.MvpView;

public interface PayFeeView extends MvpView {

    void onFeesPaid();
}
