/*
 * Contract for the recipient picker's presenter. Its impl keeps recipient paging and
 * filter-section paging apart, and canLoadMore and hasMorePages report each kind separately.
 * updateGroupMembers sends the keys of the users map as user ids.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.HashMap;
import java.util.HashSet;

public interface RecipientPresenter<V extends SelectRecipientView> extends MvpPresenter<V> {

    /**
     * Lets callers attach a view under this name; it delegates to onAttach.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    /** A page of users matching the search and the picked filter ids. */
    void fetchRecipients(int conversationId, boolean refresh, String query, HashSet<Integer> batchIds,
                         HashSet<Integer> courseIds, HashSet<Integer> appDownloadIds, HashSet<Integer> userTypeIds);

    /**
     * Same request as the seven-argument form, plus a clearSelections flag that is handed through
     * to the view with the results. The shorter form passes false.
     */
    void fetchRecipients(int conversationId, boolean refresh, String query, HashSet<Integer> batchIds,
                         HashSet<Integer> courseIds, HashSet<Integer> appDownloadIds, HashSet<Integer> userTypeIds,
                         boolean clearSelections);

    /** All filter sections; type and query narrow them when given. */
    void loadFilters(boolean refresh, String type, String query);

    /** A page of one filter section: type "1" batches, any other courses. */
    void loadRecipients(boolean refresh, String type, String query);

    boolean isLoading();

    boolean canLoadMore();

    boolean hasMorePages();

    /** Adds (isAdd YES) or removes the users to / from the group. */
    void updateGroupMembers(int conversationId, HashMap<Integer, ChatUser> users, int isAdd);
}
