/*
 * Callbacks the chats presenter drives. The full, unreplied and disappearing conversation lists
 * each arrive with a refreshNeeded flag and a heading. updateConversation delivers a single
 * conversation, updateFabOptions supplies the bottom-sheet options and setHeaderTitle sets the
 * title, while canLoadConversation is asked of the view.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.content.Context;

import java.util.ArrayList;

import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.ui.base.MvpView;

public interface ChatsListView extends MvpView {

    Context getContext();

    boolean canLoadConversation();

    void onConversationsLoaded(boolean refreshNeeded, ConversationModelV2.ConversationResponse response, String heading);

    void onUnRepliedLoaded(boolean refreshNeeded, ArrayList<Conversation> conversations, String heading);

    void onDisappearingLoaded(boolean refreshNeeded, ArrayList<Conversation> conversations, String heading);

    void updateFabOptions(ArrayList<BottomSheetOption> options);

    void setHeaderTitle(String title);

    void updateConversation(Conversation conversation);
}
