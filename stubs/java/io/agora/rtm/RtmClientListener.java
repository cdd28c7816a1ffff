// Stand-in for the Agora RTM messaging SDK: told when the client's connection state changes.
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);
}
