/*
 * Holds one chat message as plain fields: its text, a type string, an attachment URL, a creation
 * time string and the sender's id and name. Text, type and attachment can be changed through
 * setters, while the time and sender fields have only getters, so nothing in this class changes
 * them.
 */
package co.valmera.app.data.model.chat;

public class Message {
    private String message;
    private String messageType;
    private String attachmentUrl;
    private String messageCreatedAt;
    private int senderId;
    private String senderName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }
}
