/*
 * Names the chat screen's operations and maps the presenter's callback names onto them with
 * default methods. Several callbacks collapse onto one method: onConversationCreated,
 * onStartConversationFailed and onMessageSendCancelled all end in onNoOp, so the screen cannot
 * tell them apart. showToast, showLoading, hideLoading and onError are not declared here and come
 * from MvpView. The defaults keep no state and only forward.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window. The screen implements the abstract methods; the defaults turn the presenter's
 * callbacks into those screen methods.
 */
public interface ChatWindowView extends MvpView {

    BaseActivity getBaseActivity();

    void showConversation(Conversation conversation);

    void showMessages(boolean refresh, ArrayList<MessageV2> messages);

    /** Shows a message being sent and sends it (uploading its attachment first). */
    void sendMessage(MessageV2 message);

    void setParticipants(List<ChatUser> participants);

    /** action: 1 deleted, 2 messages deleted, 3 cleared, 4 mute changed, 5 replies changed. */
    void onActionResult(int action, int status);

    void onGroupLeft();

    void onChatSetupError();

    void onNoOp();

    void onPendingUpload(MessageV2 message);

    void openDoodleEditor(String filePath);

    void showNoInternet(boolean isAutoHideRequired);

    void applyDefaultText();

    void closeChat();

    String createIdentifierKey();

    String createMessageTime();

    default void showMessage(String message) {
        showToast(message);
    }

    default void setRefreshing(boolean refreshing) {
        // true shows the loading indicator and false hides it, so every refresh start needs a
        // matching setRefreshing(false).
        if (refreshing) showLoading(); else hideLoading();
    }

    default void showError(String message) {
        onError(message);
    }

    default void onConversationError() {
        onChatSetupError();
    }

    default void setConversationDetails(Conversation conversation) {
        showConversation(conversation);
    }

    default void addMessages(boolean refresh, ArrayList<MessageV2> messages) {
        showMessages(refresh, messages);
    }

    default void addMessage(MessageV2 message) {
        // Because this forwards to sendMessage, adding a message also sends it, not just displays
        // it.
        sendMessage(message);
    }

    default void onConversationUpdated(int action, int status) {
        // The action code is passed through unchanged, so it uses the values listed on
        // onActionResult.
        onActionResult(action, status);
    }

    default void onConversationLeft() {
        onGroupLeft();
    }

    /** No conversation with the user yet: the first message will start one. */
    default void onNoExistingConversation() {
        applyDefaultText();
    }

    default void onConversationCreated() {
        onNoOp();
    }

    default void onStartConversationFailed() {
        onNoOp();
    }

    default void onMessageSendCancelled() {
        onNoOp();
    }

    default String getMessageIdentifierKey() {
        // The key and the timestamp come from the screen's create methods on every call, with no
        // caching here.
        return createIdentifierKey();
    }

    default String getCurrentTimeStamp() {
        return createMessageTime();
    }
}
