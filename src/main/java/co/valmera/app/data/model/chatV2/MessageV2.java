/*
 * Holds one chat message: ids, text, type code, attachment URL, type and local path, time, status
 * code, identifier key, sender id, name and image, a deleted flag and a DeeplinkModel. Setters
 * cover every field except the deeplink, so a message can be built or updated in place. As a
 * Parcelable it writes fifteen values in a fixed order that the Parcel constructor reads back in
 * the same order, with the deeplink last as a nested Parcelable.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class MessageV2 implements Parcelable {
    private int messageId;
    private int conversationId;
    private String messageText;
    private int messageType;
    private String messageAttachmentUrl;
    private String messageAttachmentType;
    /**
     * Kept beside the attachment URL as a separate string; nothing here keeps the two consistent.
     */
    private String messageAttachmentLocalPath;
    private String messageTime;
    /**
     * A plain int status code; MessageStatus gives the codes 0, 1 and 2 through getStatus(), and
     * nothing here limits this field to them.
     */
    private int messageStatus;
    /**
     * A string key kept alongside the int messageId; both are parceled and settable independently.
     */
    private String messageIdentifierKey;
    private int userId;
    private String userName;
    private String userImageUrl;
    /**
     * An int flag, read by isDeleted() and written by setDeleted(int); neither converts it to a
     * boolean.
     */
    private int isDeleted;
    private DeeplinkModel deeplink;

    public MessageV2() {
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageAttachmentUrl() {
        return messageAttachmentUrl;
    }

    public void setMessageAttachmentUrl(String messageAttachmentUrl) {
        this.messageAttachmentUrl = messageAttachmentUrl;
    }

    public String getMessageAttachmentType() {
        return messageAttachmentType;
    }

    public void setMessageAttachmentType(String messageAttachmentType) {
        this.messageAttachmentType = messageAttachmentType;
    }

    public String getMessageAttachmentLocalPath() {
        return messageAttachmentLocalPath;
    }

    public void setMessageAttachmentLocalPath(String messageAttachmentLocalPath) {
        this.messageAttachmentLocalPath = messageAttachmentLocalPath;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageIdentifierKey() {
        return messageIdentifierKey;
    }

    public void setMessageIdentifierKey(String messageIdentifierKey) {
        this.messageIdentifierKey = messageIdentifierKey;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int isDeleted() {
        return isDeleted;
    }

    public void setDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    /**
     * Each read must match writeToParcel's position: for example, moving messageStatus after
     * messageIdentifierKey here would load wrong values into both fields and every field after
     * them.
     */
    protected MessageV2(Parcel in) {
        messageId = in.readInt();
        conversationId = in.readInt();
        messageText = in.readString();
        messageType = in.readInt();
        messageAttachmentUrl = in.readString();
        messageAttachmentType = in.readString();
        messageAttachmentLocalPath = in.readString();
        messageTime = in.readString();
        messageStatus = in.readInt();
        messageIdentifierKey = in.readString();
        userId = in.readInt();
        userName = in.readString();
        userImageUrl = in.readString();
        isDeleted = in.readInt();
        // Read last, as it was written last; passing DeeplinkModel's class loader lets its CREATOR
        // be found, and a null written here is read back as null.
        deeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeInt(conversationId);
        dest.writeString(messageText);
        dest.writeInt(messageType);
        dest.writeString(messageAttachmentUrl);
        dest.writeString(messageAttachmentType);
        dest.writeString(messageAttachmentLocalPath);
        dest.writeString(messageTime);
        dest.writeInt(messageStatus);
        dest.writeString(messageIdentifierKey);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userImageUrl);
        dest.writeInt(isDeleted);
        // writeParcelable writes a null marker when deeplink is null, so messages without one
        // still parcel.
        dest.writeParcelable(deeplink, flags);
    }

    @Override
    public int describeContents() {
        // 0 flags no special contents such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<MessageV2> CREATOR = new Parcelable.Creator<MessageV2>() {
        @Override
        public MessageV2 createFromParcel(Parcel in) {
            return new MessageV2(in);
        }
        @Override
        public MessageV2[] newArray(int size) {
            return new MessageV2[size];
        }
    };
}
