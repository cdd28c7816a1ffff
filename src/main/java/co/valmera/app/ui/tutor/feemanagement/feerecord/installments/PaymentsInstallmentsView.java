package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.ui.base.MvpView;

public interface PaymentsInstallmentsView extends MvpView {

    void onFeeRecordLoaded(FeeRecord feeRecord);

    /** Created (new record) or updated. */
    void onFeeRecordSaved();
}
