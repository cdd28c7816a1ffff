/*
 * Carries a download's string id and an int status through SocketEventRxBus; both are fixed at
 * construction and never change.
 */
package co.valmera.app.data.model.chatV2.events;

public class DownloadSocketEvent extends BaseSocketEvent {
    private String id;
    private int status;

    public DownloadSocketEvent(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
