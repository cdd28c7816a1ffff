/*
 * An immutable event that carries one batch code string to its subscribers.
 */
package co.valmera.app.utils.events;

/** The open batch got a new batch code (edited in its settings). */
public class BatchChangedEvent {

    private final String batchCode;

    public BatchChangedEvent(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchCode() {
        return batchCode;
    }
}
