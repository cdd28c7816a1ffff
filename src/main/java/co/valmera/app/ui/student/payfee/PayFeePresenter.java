/*
 * Presenter contract for paying fees: computes the payable total in paise and records a completed
 * gateway payment against the instalments.
 */
package co.valmera.app.ui.student.payfee;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.List;

public interface PayFeePresenter<V extends PayFeeView> extends MvpPresenter<V> {

    /** The amount to pay for [instalments], in paise. */
    long getPayableAmount(List<FeeTransaction> instalments);

    /** Records the instalments as paid with the payment gateway's payment id. */
    void confirmPayment(List<FeeTransaction> instalments, String razorpayPaymentId, long amount);
}
