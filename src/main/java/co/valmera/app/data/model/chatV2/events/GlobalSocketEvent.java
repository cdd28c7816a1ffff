/*
 * Carries a context string and a type string through SocketEventRxBus, both set once at
 * construction with no checks.
 */
package co.valmera.app.data.model.chatV2.events;

public class GlobalSocketEvent extends BaseSocketEvent {
    private String context;
    private String type;

    public GlobalSocketEvent(String context, String type) {
        this.context = context;
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public String getType() {
        return type;
    }
}
