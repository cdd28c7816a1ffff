/*
 * Pairs a channel member with joined (true) or left (false). LiveModule fills the ChatSender with
 * the member's RTM user id as both id and name.
 */
package co.valmera.app.ui.live.event;

import co.valmera.app.ui.live.model.ChatSender;

/** Someone joined or left the channel. */
public class UserPresenceEvent implements LiveEvent {

    private final ChatSender user;
    private final boolean joined;

    public UserPresenceEvent(ChatSender user, boolean joined) {
        this.user = user;
        this.joined = joined;
    }

    public ChatSender getUser() {
        return user;
    }

    public boolean isJoined() {
        return joined;
    }
}
