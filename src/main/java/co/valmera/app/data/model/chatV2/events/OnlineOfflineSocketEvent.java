/*
 * Tells SocketEventRxBus subscribers a conversation's online state, as an int flag paired with the
 * conversation id and fixed at construction.
 */
package co.valmera.app.data.model.chatV2.events;

public class OnlineOfflineSocketEvent extends BaseSocketEvent {
    private int conversationId;
    private int isOnline;

    public OnlineOfflineSocketEvent(int conversationId, int isOnline) {
        this.conversationId = conversationId;
        this.isOnline = isOnline;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int isOnline() {
        return isOnline;
    }
}
