/*
 * Lists a message's delivery states with int codes 0, 1 and 2, which equal each constant's
 * ordinal().
 */
package co.valmera.app.data.model.chatV2;

public enum MessageStatus {
    NOT_SENT(0),
    SENT(1),
    READ(2);

    private final int status;

    MessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
