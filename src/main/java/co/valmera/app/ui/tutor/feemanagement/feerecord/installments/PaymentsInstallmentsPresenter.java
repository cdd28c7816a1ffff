/*
 * Contract used by the instalments screen: fetchFeeRecord answers through onFeeRecordLoaded, and
 * both saves answer through onFeeRecordSaved once the request succeeds.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.ui.base.MvpPresenter;

public interface PaymentsInstallmentsPresenter<V extends PaymentsInstallmentsView> extends MvpPresenter<V> {

    void fetchFeeRecord(int feeRecordId);

    /** Creates the record (for the students chosen on the form) with its instalments. */
    void createFeeRecord(FeeRecord feeRecord);

    /** Saves the changed instalments of an existing record. */
    void updateFeeRecord(FeeRecord feeRecord);
}
