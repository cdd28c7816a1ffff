/*
 * Reports through SocketEventRxBus that a named user is typing in a conversation, with the id and
 * name fixed at construction.
 */
package co.valmera.app.data.model.chatV2.events;

public class TypingSocketEvent extends BaseSocketEvent {
    private int conversationId;
    private String userName;

    public TypingSocketEvent(int conversationId, String userName) {
        this.conversationId = conversationId;
        this.userName = userName;
    }

    public int getConversationId() {
        return conversationId;
    }

    public String getUserName() {
        return userName;
    }
}
