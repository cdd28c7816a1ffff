/*
 * Stateless static helper, with a private constructor so it cannot be instantiated. It takes the
 * stored message from a socket event, stamps it with the event's identifier key, and hands it to
 * ChatWindowAdapterV2.updateSentMessage.
 */
package co.valmera.app.ui.common.chat.chatwindow.utils;

import android.text.TextUtils;

import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;

/** Applies socket message events to the messages shown in a chat window. */
public final class ChatMessageUpdater {

    private ChatMessageUpdater() {
    }

    /**
     * A server event that carries the identifier key of a message sent from this device marks the
     * optimistic copy of that message as sent (with its server id, time and attachment url).
     */
    public static void updateMessageStatusForMessageIdentifier(MessageSocketEvent socketEvent, ChatWindowAdapterV2 adapter) {
        // A null event or adapter is ignored, so callers need no checks of their own.
        if (socketEvent == null || adapter == null) return;
        MessageV2 message = socketEvent.getMessage();
        String key = socketEvent.getMessageIdentifierKey();
        // An event without a key is not an answer to a send from this device, so nothing is
        // updated.
        if (message == null || TextUtils.isEmpty(key)) return;
        // The key arrives on the event, so it is copied onto the message before updateSentMessage
        // sees it.
        message.setMessageIdentifierKey(key);
        adapter.updateSentMessage(message);
    }
}
