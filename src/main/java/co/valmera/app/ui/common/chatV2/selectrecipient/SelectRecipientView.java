/*
 * A single view contract serves two screens through default methods that forward to narrower
 * callbacks, so each screen overrides only what it needs.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The recipient picker (SelectRecipientActivity) and the full filter list (ShowAllFiltersActivity)
 * share this view; each overrides the callbacks it shows.
 */
public interface SelectRecipientView extends MvpView {

    /**
     * By default, drops recipientAllowed and clearSelections and forwards page 0 and hasMore
     * false. Screens that need those values override this method.
     */
    default void showRecipients(boolean isRefresh, ArrayList<ChatUser> users, int totalCount, int recipientAllowed, boolean clearSelections) {
        onRecipientsLoaded(isRefresh, users, 0, totalCount, false);
    }

    default void onRecipientsLoaded(boolean clear, ArrayList<ChatUser> users, int page, int total, boolean hasMore) {
    }

    /** All filter sections (user types, batches, courses, app downloads). */
    default void setFilters(boolean isRefresh, FiltersData filterData) {
        onFiltersLoaded(isRefresh, filterData);
    }

    /** A page of one filter section (batches or courses). */
    default void onFiltersLoaded(boolean clearExisting, FiltersData data) {
    }

    /**
     * By default, the lighter progress indicator used for filter pages is the same as the main
     * spinner.
     */
    default void hideProgress() {
        hideLoading();
    }

    default void finishWithResult() {
    }
}
