/*
 * Contract for the chats tab's presenter. It loads the all, unread and broadcast conversation
 * lists, each paged with its own has-more and loading flags that the view can also set. It also
 * fetches a single conversation by id and formats date labels and last-message text for the rows.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.os.Bundle;

import co.valmera.app.data.model.chat.Message;
import co.valmera.app.ui.base.MvpPresenter;

public interface ChatsListMvpPresenter<V extends ChatsListView> extends MvpPresenter<V> {

    String getToken();

    void setConversationType(int conversationType);

    void fetchConversations(boolean isPagination, String queryText);

    void fetchUnreadConversations(boolean isPagination);

    void fetchBroadcastConversations(boolean isPagination);

    void fetchConversation(int conversationId);

    String getDateLabel(String dateTime);

    String getLastMessageText(Message lastMessage);

    void onRetry(Bundle bundle, String tag);

    boolean hasMoreConversations();

    boolean isLoadingMore();

    void setLoadingMore(boolean isLoadingMore);

    boolean hasMoreUnread();

    boolean isLoadingUnread();

    void setLoadingUnread(boolean isLoadingUnread);

    boolean hasMoreBroadcast();

    boolean isLoadingBroadcast();

    void setLoadingBroadcast(boolean isLoadingBroadcast);
}
