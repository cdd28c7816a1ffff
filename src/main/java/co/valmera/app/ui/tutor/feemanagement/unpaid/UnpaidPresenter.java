/*
 * Contract for the unpaid-fees tab. It resolves the fee tutor and loads the batch filter options,
 * the summary and paged transactions for a date range and batch set. It also sends a reminder for
 * one instalment and tells the screen which filters and search to offer.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import java.util.HashSet;

import co.valmera.app.ui.base.MvpPresenter;

/**
 * The tab passes getCurrentPage() where the fee tutor is meant: it returns the tutor whose fee
 * records are shown (a caretaker acts for another tutor).
 */
public interface UnpaidPresenter<V extends UnpaidView> extends MvpPresenter<V> {

    /**
     * Shorthand that forwards to onAttach.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    /** The fee tutor id (see the interface note). */
    int getCurrentPage();

    /** Loads the batch filter options of the fee tutor. */
    void loadPage(int tutorId);

    void fetchTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds);

    void fetchSummary(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds);

    void sendReminder(int userFeeId, int instalmentId, int tutorId);

    void setSearchQuery(String query);

    void resetPaging();

    boolean isLoading();

    boolean hasMorePages();

    /** Students / parents get no batch filter. */
    boolean isBatchListHidden();

    /**
     * True for anyone who is not a tutor.
     */
    boolean isBatchFilterDisabled();

    boolean isSearchByNameEnabled();
}
