/*
 * Single-method callback: whoever holds a MessageSocketListener hands each socket message event to
 * onMessageEvent.
 */
package co.valmera.app.ui.common.chat;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;

/** Gets the server's answer (the stored message) to a message sent over the chat socket. */
public interface MessageSocketListener {
    void onMessageEvent(MessageSocketEvent socketEvent);
}
