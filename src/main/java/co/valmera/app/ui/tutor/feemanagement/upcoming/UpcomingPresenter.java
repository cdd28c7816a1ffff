/*
 * Presenter contract of the upcoming-fees tab. The tab reads the role flags to decide whether to
 * hide the batch filter or the name search, and loads the batch options. It then requests
 * transaction pages and the summary for a date range, a tutor and a batch set, and resets paging
 * when those filters change.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import java.util.HashSet;

import co.valmera.app.ui.base.MvpPresenter;

/**
 * The tab passes getCurrentPage() where the fee tutor is meant: it returns the tutor whose fee
 * records are shown (a caretaker acts for another tutor).
 */
public interface UpcomingPresenter<V extends UpcomingView> extends MvpPresenter<V> {

    /** The fee tutor id (see the interface note). */
    int getCurrentPage();

    /** Loads the batch filter options of the fee tutor. */
    void loadFirstPage(int tutorId);

    void fetchTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds);

    void fetchSummary(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds);

    void sendReminder(int userFeeId, int instalmentId, int tutorId);

    void setSearchQuery(String query);

    /**
     * Call before fetching with changed filters, so the next page request starts again from the
     * first page.
     */
    void resetPagination();

    boolean isLoading();

    boolean hasMorePages();

    /** Student view (no batch filter). */
    boolean isOwnerMode();

    /** Parent view (no batch filter). */
    boolean isPaymentsDisabled();

    boolean isNameSearchEnabled();
}
