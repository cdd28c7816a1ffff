/*
 * Pairs the RTM client with the RTM channel it joined so that both travel as one value. Both
 * fields are final and set once in the constructor, which does no null checks.
 */
package co.valmera.app.ui.live.session;

import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

/** The live class's chat connection: the logged-in RTM client and the joined channel. */
public class LiveSession {

    private final RtmClient rtmClient;
    private final RtmChannel rtmChannel;

    public LiveSession(RtmClient rtmClient, RtmChannel rtmChannel) {
        this.rtmClient = rtmClient;
        this.rtmChannel = rtmChannel;
    }

    public RtmClient getRtmClient() {
        return rtmClient;
    }

    public RtmChannel getRtmChannel() {
        return rtmChannel;
    }
}
