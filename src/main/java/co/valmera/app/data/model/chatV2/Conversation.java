/*
 * Describes one conversation: ids, type and source codes, name and image, unread count, online and
 * reply-off flags, plus nested ChatPermissions, Content and LastMessageDetails. It is a Parcelable
 * whose Parcel constructor and writeToParcel walk the same field order, with the three nested
 * objects written as their own Parcelables, so any change to the field list must be made in both
 * places at once. Only the unread count can be changed after construction.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversation implements Parcelable {
    private int conversationId;
    private int conversationType;
    private int conversationSource;
    private String conversationName;
    private String conversationImage;
    /**
     * The one mutable field, through setUnreadMessageCount; a caller can, for example, reset it to
     * 0 without rebuilding the conversation.
     */
    private int unreadMessageCount;
    /**
     * Kept as an int; isOnline() returns it unchanged rather than as a boolean.
     */
    private int isOnline;
    private int turnOffReplyStatus;
    private ChatPermissions permissions;
    private Content content;
    private LastMessageDetails lastMessageDetails;

    public Conversation() {
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public int getConversationSource() {
        return conversationSource;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getConversationImage() {
        return conversationImage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int isOnline() {
        return isOnline;
    }

    public int getTurnOffReplyStatus() {
        return turnOffReplyStatus;
    }

    public ChatPermissions getPermissions() {
        return permissions;
    }

    public Content getContent() {
        return content;
    }

    public LastMessageDetails getLastMessageDetails() {
        return lastMessageDetails;
    }

    /**
     * Eight plain values come first and the three nested Parcelables last, matching writeToParcel;
     * skipping one read, such as conversationSource, would shift every later value and misread the
     * nested objects.
     */
    protected Conversation(Parcel in) {
        conversationId = in.readInt();
        conversationType = in.readInt();
        conversationSource = in.readInt();
        conversationName = in.readString();
        conversationImage = in.readString();
        unreadMessageCount = in.readInt();
        isOnline = in.readInt();
        turnOffReplyStatus = in.readInt();
        // Each nested read uses its own class's loader so that class's CREATOR can be found; a
        // null written for it is read back as null.
        permissions = in.readParcelable(ChatPermissions.class.getClassLoader());
        content = in.readParcelable(Content.class.getClassLoader());
        lastMessageDetails = in.readParcelable(LastMessageDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationId);
        dest.writeInt(conversationType);
        dest.writeInt(conversationSource);
        dest.writeString(conversationName);
        dest.writeString(conversationImage);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(isOnline);
        dest.writeInt(turnOffReplyStatus);
        dest.writeParcelable(permissions, flags);
        dest.writeParcelable(content, flags);
        dest.writeParcelable(lastMessageDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }
        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * Summary of a conversation's latest message: its id, the id of its creator, and its text and
     * time as strings. It parcels its two ints and two strings in one fixed order and travels
     * nested inside Conversation's parcel.
     */
    public static class LastMessageDetails implements Parcelable {
        private int lastMessageId;
        private int lastMessageCreatedBy;
        private String lastMessageText;
        private String lastMessageTime;

        public LastMessageDetails() {
        }

        public int getLastMessageId() {
            return lastMessageId;
        }

        public int getLastMessageCreatedBy() {
            return lastMessageCreatedBy;
        }

        public String getLastMessageText() {
            return lastMessageText;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        /**
         * Reads the two ints before the two strings, the same order writeToParcel uses.
         */
        protected LastMessageDetails(Parcel in) {
            lastMessageId = in.readInt();
            lastMessageCreatedBy = in.readInt();
            lastMessageText = in.readString();
            lastMessageTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(lastMessageId);
            dest.writeInt(lastMessageCreatedBy);
            dest.writeString(lastMessageText);
            dest.writeString(lastMessageTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<LastMessageDetails> CREATOR = new Parcelable.Creator<LastMessageDetails>() {
            @Override
            public LastMessageDetails createFromParcel(Parcel in) {
                return new LastMessageDetails(in);
            }
            @Override
            public LastMessageDetails[] newArray(int size) {
                return new LastMessageDetails[size];
            }
        };
    }
}
