/*
 * Declares page-by-page loading of one enquiry's history, the paging state a scrolling list reads
 * to decide when to ask for more, and a date formatter for the history rows.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import co.valmera.app.ui.base.MvpPresenter;

public interface EnquiryHistoryPresenter<V extends EnquiryHistoryView> extends MvpPresenter<V> {

    /** Loads the given page (-1 = the last page known) of the enquiry's history. */
    void fetchEnquiryHistory(int enquiryId, int page);

    /** Next page to load (1-based). */
    int getCurrentPage();

    /** Last page announced by the server (0 until the first answer). */
    int getLastPage();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean hasMorePages();

    /** A history time (GMT) as shown in the rows. */
    String formatDate(String date);
}
