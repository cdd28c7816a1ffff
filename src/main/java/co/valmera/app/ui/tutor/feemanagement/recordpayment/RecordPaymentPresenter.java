/*
 * Contract for the presenter behind the record-payment screen; its single call sends the payment
 * and answers through RecordPaymentView.onPaymentRecorded on success.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.MvpPresenter;

public interface RecordPaymentPresenter<V extends RecordPaymentView> extends MvpPresenter<V> {

    /**
     * Records that the instalment was paid outside the app (cash, cheque, ...): paymentMode is a
     * PaymentMode value, receiptDate in the server's GMT format.
     */
    void recordPayment(FeeTransaction transaction, String paymentMode, String receiptDate, String remarks);
}
