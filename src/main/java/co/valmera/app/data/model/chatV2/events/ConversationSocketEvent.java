/*
 * Carries a conversation update through SocketEventRxBus: a type string, the conversation id and a
 * Conversation object, all fixed at construction.
 */
package co.valmera.app.data.model.chatV2.events;

import co.valmera.app.data.model.chatV2.Conversation;

public class ConversationSocketEvent extends BaseSocketEvent {
    /**
     * The type is a free string; no check here limits it to known values.
     */
    private String type;
    private int conversationId;
    private Conversation conversation;

    public ConversationSocketEvent(String type, int conversationId, Conversation conversation) {
        this.type = type;
        this.conversationId = conversationId;
        this.conversation = conversation;
    }

    public String getType() {
        return type;
    }

    public int getConversationId() {
        return conversationId;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
