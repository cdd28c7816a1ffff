/*
 * Callback the record-payment presenter invokes once the request has succeeded.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import co.valmera.app.ui.base.MvpView;

public interface RecordPaymentView extends MvpView {

    void onPaymentRecorded();
}
