/*
 * Describes a chat message: an int id, text, type, creation time and status as strings, the
 * sender's id and name, and a remote and a local attachment URL. It is Parcelable, with getters
 * only for every field. The nested STATUS enum pairs three constants with lowercase status
 * strings.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class DbMessage implements Parcelable {
    private int messageId;
    private String messageText;
    private String messageType;
    private String messageCreatedAt;
    /**
     * The status is a plain String, and nothing in this class converts it to or from STATUS.
     */
    private String messageStatus;
    private int senderUserId;
    private String senderName;
    private String attachmentUrl;
    /**
     * The local attachment path is held apart from attachmentUrl, and both are parcelled, so a
     * message can carry one without the other.
     */
    private String localAttachmentUrl;

    public DbMessage() {
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getLocalAttachmentUrl() {
        return localAttachmentUrl;
    }

    /**
     * Reads an int, four strings, an int and three strings, the exact order writeToParcel writes
     * them. Moving any field on one side only would shift every field after it.
     */
    protected DbMessage(Parcel in) {
        messageId = in.readInt();
        messageText = in.readString();
        messageType = in.readString();
        messageCreatedAt = in.readString();
        messageStatus = in.readString();
        senderUserId = in.readInt();
        senderName = in.readString();
        attachmentUrl = in.readString();
        localAttachmentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(messageText);
        dest.writeString(messageType);
        dest.writeString(messageCreatedAt);
        dest.writeString(messageStatus);
        dest.writeInt(senderUserId);
        dest.writeString(senderName);
        dest.writeString(attachmentUrl);
        dest.writeString(localAttachmentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DbMessage> CREATOR = new Parcelable.Creator<DbMessage>() {
        @Override
        public DbMessage createFromParcel(Parcel in) {
            return new DbMessage(in);
        }
        @Override
        public DbMessage[] newArray(int size) {
            return new DbMessage[size];
        }
    };

    /**
     * Each constant keeps a lowercase string that getName returns, so SENT.getName() gives "sent"
     * while the built-in name() gives "SENT". getName is the one that matches the lowercase form.
     */
    public static enum STATUS {
        SENDING("sending"),
        SENT("sent"),
        FAILED("failed");

        /**
         * This field is separate from the final name() method every enum has, and the two differ
         * in case.
         */
        private final String name;

        STATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
