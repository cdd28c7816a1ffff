/*
 * Screen contract of the unpaid fee list. The presenter hands it three things: the batch filter
 * choices, pages of overdue instalments one at a time, and the totals card for the same filters.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.ui.base.BaseView;

public interface UnpaidView extends BaseView {

    void showBatches(List<BatchList> batches);

    /** One more page of overdue instalments (the screen appends it). */
    void showTransactions(ArrayList<FeeTransaction> transactions);

    void showSummary(UnpaidSummaryModel unpaidSummary);
}
