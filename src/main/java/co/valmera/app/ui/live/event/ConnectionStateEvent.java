/*
 * Carries one connection state string, posted by LiveModule's setState on its eventBus.
 */
package co.valmera.app.ui.live.event;

/** The chat channel's connection state changed (CONNECTING, CONNECTED, RECONNECTING, ABORTED, DISCONNECTED). */
public class ConnectionStateEvent implements LiveEvent {

    private final String state;

    public ConnectionStateEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
