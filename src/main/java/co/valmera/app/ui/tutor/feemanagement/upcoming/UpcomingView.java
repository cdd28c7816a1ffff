/*
 * Screen contract of the upcoming-fees tab, fed by UpcomingPresenterImpl: batch filter options,
 * appended pages of upcoming instalments, and the totals for the same filters.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.base.BaseView;

public interface UpcomingView extends BaseView {

    void showBatches(List<BatchList> batches);

    /** One more page of upcoming instalments (the screen appends it). */
    void showTransactions(ArrayList<FeeTransaction> transactions);

    void showSummary(UpcomingSummaryModel upcomingSummaryModel);
}
