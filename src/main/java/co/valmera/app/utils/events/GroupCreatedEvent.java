/*
 * An immutable event carrying a chat group's conversation id. It is typed as a BaseSocketEvent, so
 * code that accepts that base type accepts it too.
 */
package co.valmera.app.utils.events;

import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;

/** A chat group was created (or its members saved); chat lists show it. */
public class GroupCreatedEvent extends BaseSocketEvent {

    private final int conversationId;

    public GroupCreatedEvent(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationId() {
        return conversationId;
    }
}
