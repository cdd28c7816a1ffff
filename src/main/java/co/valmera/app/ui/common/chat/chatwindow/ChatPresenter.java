/*
 * Declares the chat window presenter's contract. The abstract methods hold all the behaviour, and
 * the default methods are alternative names that forward to exactly one abstract call. The
 * defaults keep no state. They reach the screen only through getMvpView, which the doodle defaults
 * use. Only refreshConversation and formatSenderName decide anything before forwarding; the rest
 * pass their arguments straight through.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.common.utils.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat window's presenter. The defaults at the end are the names the screen and the message
 * adapters use for the same operations.
 */
public interface ChatPresenter<V extends ChatWindowView> extends MvpPresenter<V> {

    /**
     * openDoodle and openDoodleEditor call straight into this view, so they need an attached view.
     * A null view here makes them throw a NullPointerException.
     */
    V getMvpView();

    void fetchConversation(int conversationId);

    void fetchParticipants(int conversationId);

    void updatePermission(int conversationId, int action);

    void leaveConversation(int conversationId);

    void deleteMessages(int conversationId, List<Integer> ids);

    void updateConversation(int conversationId, int action, int hitFrom);

    void startConversation(String message, String url, MessageV2 messageV2, int conversationSource, int conversationSourceId);

    void checkConversation(int participantId);

    void loadMessages(boolean forceClear, int conversationId, int messageId);

    Conversation getConversation();

    void setConversation(Conversation conversation);

    void saveLocalPath(int messageId, String path);

    String getLocalPath(int messageId);

    DbParticipant getCurrentParticipant();

    void setCurrentParticipant(DbParticipant currentParticipant);

    void setMessages(ArrayList<DbMessage> messages);

    boolean getHasMore();

    boolean getLoading();

    String formatDate(String date);

    String formatChatDate(String date);

    boolean isGroupConversation();

    boolean hasLocalAttachment(DbMessage message);

    boolean hasLocalMessageAttachment(MessageV2 messageV2);

    String getMessageAttachmentExtension(MessageV2 messageV2);

    String getAttachmentExtension(DbMessage message);

    String getExtension(String path);

    String getLocalDbAttachmentExtension(DbMessage message);

    boolean hasAttachmentUrl(DbMessage message);

    boolean hasMessageAttachmentUrl(MessageV2 messageV2);

    String trimText(String message);

    String getThumbnailUrl(String url);

    void copyText(String message);

    void showMessage(String message);

    String getToken();

    void openAttachment(DbMessage message);

    void openMessageAttachment(MessageV2 messageV2);

    void downloadAttachment(String url, DownloadCallback callback);

    void sendMessage(File imageFile, int fileType, String message);

    int getOrgCustomMessagesCount();

    /**
     * The participant defaults read and write the same state as getCurrentParticipant and
     * setCurrentParticipant, so either pair of names can be used.
     */
    default DbParticipant getParticipant() {
        return getCurrentParticipant();
    }

    default void setParticipant(DbParticipant participant) {
        setCurrentParticipant(participant);
    }

    default boolean isGroup() {
        return isGroupConversation();
    }

    default boolean isLoading() {
        return getLoading();
    }

    default boolean hasMoreMessages() {
        return getHasMore();
    }

    /**
     * getUserId is not declared in this interface, so it comes from MvpPresenter.
     */
    default int getCurrentUserId() {
        return getUserId();
    }

    default int getCustomMessageCount() {
        return getOrgCustomMessagesCount();
    }

    /** mute: the new mute flag (YES / NO). */
    default void toggleMute(int conversationId, int mute) {
        // The mute flag is passed through unchanged as updatePermission's action argument, so the
        // YES and NO values must be action codes that updatePermission accepts.
        updatePermission(conversationId, mute);
    }

    default void createConversationForUser(int userId) {
        checkConversation(userId);
    }

    default void leaveGroup(int conversationId) {
        leaveConversation(conversationId);
    }

    /** Fetches the conversation only when the one shown is another; showConversation calls this, so a refetch of the same one would loop. */
    default void refreshConversation(int conversationId) {
        // Example: with conversation 7 shown, refreshConversation(7) does nothing,
        // refreshConversation(9) fetches 9, and with no conversation loaded any id is fetched.
        if (getConversation() == null || getConversation().getConversationId() != conversationId)
            fetchConversation(conversationId);
    }

    default void refreshAfterUpdate(int conversationId) {
        // This always refetches, even when the same conversation is shown, which is what separates
        // it from refreshConversation.
        fetchConversation(conversationId);
    }

    /**
     * The text overload of sendMessage goes to startConversation. The File overload stays
     * abstract, so the argument types decide which path a call takes.
     */
    default void sendMessage(String message, String url, MessageV2 messageV2, int conversationSource, int conversationSourceId) {
        startConversation(message, url, messageV2, conversationSource, conversationSourceId);
    }

    default void uploadAttachment(File file, int fileType, String message) {
        // Overload resolution on the File argument sends this to the abstract upload-and-send
        // method, not to the text default above.
        sendMessage(file, fileType, message);
    }

    default void updateLocalPath(int messageId, String path) {
        saveLocalPath(messageId, path);
    }

    default String getLocalFilePath(int messageId) {
        return getLocalPath(messageId);
    }

    /**
     * formatTime and getMessageTime both use formatChatDate and return identical results.
     * getMessageDate uses formatDate instead.
     */
    default String formatTime(String date) {
        return formatChatDate(date);
    }

    default String getMessageTime(String date) {
        return formatChatDate(date);
    }

    default String getMessageDate(String date) {
        return formatDate(date);
    }

    default String formatSenderName(String name) {
        // A null name becomes an empty string before trimText, so trimText never receives null
        // from here.
        return name == null ? "" : trimText(name);
    }

    default boolean isRemoteAttachment(MessageV2 messageV2) {
        return hasMessageAttachmentUrl(messageV2);
    }

    default boolean hasRemoteAttachment(DbMessage message) {
        return hasAttachmentUrl(message);
    }

    default boolean isLocalAttachment(MessageV2 messageV2) {
        return hasLocalMessageAttachment(messageV2);
    }

    /**
     * This overload takes a MessageV2, while the abstract getAttachmentExtension takes a
     * DbMessage. The argument's static type picks between them, so an untyped null argument will
     * not compile.
     */
    default String getAttachmentExtension(MessageV2 messageV2) {
        return getMessageAttachmentExtension(messageV2);
    }

    default String getLocalAttachmentExtension(DbMessage message) {
        return getLocalDbAttachmentExtension(message);
    }

    /** A downloaded attachment is opened from its local file. */
    default void retryDownload(MessageV2 messageV2) {
        // A retry opens the attachment through openMessageAttachment and starts no download of its
        // own.
        openMessageAttachment(messageV2);
    }

    default void onMessageLongPressed(String text) {
        copyText(text);
    }

    default void openDoodle(String path) {
        // openDoodle and openDoodleEditor are identical, and both hand the path to the screen's
        // doodle editor.
        getMvpView().openDoodleEditor(path);
    }

    default void openDoodleEditor(String path) {
        getMvpView().openDoodleEditor(path);
    }
}
