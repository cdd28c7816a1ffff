/*
 * A JSON-mapped bean that LiveModule fills with Gson, which matches fields by name, so _id, type,
 * message, timestamp and sender must keep the JSON key names. Absent keys leave null, or 0 for
 * timestamp. A type of SESSION_ENDED is handled by LiveModule and never stored.
 */
package co.valmera.app.ui.live.model;

/**
 * A live-class chat row: a text MESSAGE, or a USER_JOINED / USER_LEFT notice. Sent over the RTM
 * channel as JSON.
 */
public class ChatMessage {

    private String _id;
    private String type;
    private String message;
    private long timestamp;
    private ChatSender sender;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ChatSender getSender() {
        return sender;
    }

    public void setSender(ChatSender sender) {
        this.sender = sender;
    }
}
