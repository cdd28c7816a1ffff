// Stand-in for the Agora RTM messaging SDK (io.agora.rtm): there is no RTM service here; login and channels
// succeed locally and no other member ever shows up.
package io.agora.rtm;

import android.content.Context;

public class RtmClient {
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_RECONNECTING = 4;
    public static final int CONNECTION_STATE_ABORTED = 5;

    private final RtmClientListener listener;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    /**
     * The token and user id are never checked, and both callbacks run before login returns; in
     * Agora's SDK they arrive later from its own thread.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
        if (listener != null) listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, 0);
    }

    public void logout(ResultCallback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
        if (listener != null) listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, 0);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(channelListener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }
}
