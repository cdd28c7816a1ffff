package co.valmera.app.ui.tutor.feemanagement.feerecord;

import co.valmera.app.ui.base.MvpView;

/** New fee record form (FeeRecordActivity). */
public interface FeeRecordView extends MvpView {

    /** The fee structures are loaded: open the structure picker. */
    void openFeeStructureSelection();
}
