/*
 * Wraps one parsed chat message, which LiveModule appends to its history before posting this
 * event.
 */
package co.valmera.app.ui.live.event;

import co.valmera.app.ui.live.model.ChatMessage;

/** A chat message arrived on the channel. */
public class MessageEvent implements LiveEvent {

    private final ChatMessage message;

    public MessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
