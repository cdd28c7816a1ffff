/*
 * Carries a message event through SocketEventRxBus: a type string plus any of a conversation id, a
 * message id, an identifier key, a full MessageV2 and a list of message ids, all set once by the
 * constructor.
 */
package co.valmera.app.data.model.chatV2.events;

import co.valmera.app.data.model.chatV2.MessageV2;
import java.util.List;

public class MessageSocketEvent extends BaseSocketEvent {
    private String type;
    /**
     * Ids are boxed Integers so they can be null; unboxing a null getter result into an int throws
     * NullPointerException.
     */
    private Integer conversationId;
    private Integer messageId;
    private String messageIdentifierKey;
    private MessageV2 message;
    private List<Integer> messageIdList;

    public MessageSocketEvent(String type, Integer conversationId, Integer messageId, String messageIdentifierKey, MessageV2 message, List<Integer> messageIdList) {
        this.type = type;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.messageIdentifierKey = messageIdentifierKey;
        this.message = message;
        this.messageIdList = messageIdList;
    }

    public String getType() {
        return type;
    }

    public Integer getConversationId() {
        return conversationId;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public String getMessageIdentifierKey() {
        return messageIdentifierKey;
    }

    public MessageV2 getMessage() {
        return message;
    }

    public List<Integer> getMessageIdList() {
        return messageIdList;
    }
}
