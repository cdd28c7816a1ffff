// Stand-in for the Agora RTM messaging SDK: a channel; with no RTM service, the local user is its only member
// and a sent message is accepted without reaching anyone.
package io.agora.rtm;

public class RtmChannel {
    private final RtmChannelListener listener;

    RtmChannel(RtmChannelListener listener) {
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        // The callback and listener run at once on the caller's thread, before join returns;
        // Agora's SDK calls them later from its own thread.
        if (callback != null) callback.onSuccess(null);
        if (listener != null) listener.onMemberCountUpdated(1);
    }

    public void leave(ResultCallback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
    }
}
