/*
 * Represents a user who can be picked in a chat list, holding profile fields, a conversation id,
 * the user's ChatPermissions and a selection flag. It implements Selectable by reporting the user
 * id as a string item id and the name as item name, and writes itself to a Parcel field by field,
 * with the permissions nested as their own Parcelable.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.ui.base.Selectable;
import java.io.Serializable;

public class ChatUser implements Selectable, Serializable {
    private int userId;
    private String name;
    private String subName;
    private String imageUrl;
    private int userType;
    private String label;
    private int conversationId;
    private ChatPermissions permissions;
    /**
     * UI selection state, not profile data; it is parceled as one byte, 1 for true and 0 for
     * false.
     */
    private boolean isSelected;

    public ChatUser() {
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUserType() {
        return userType;
    }

    public String getLabel() {
        return label;
    }

    public int getConversationId() {
        return conversationId;
    }

    public ChatPermissions getPermissions() {
        return permissions;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public String getItemId() {
        // Converts the int id to decimal text, for example userId 42 gives "42".
        return String.valueOf(userId);
    }

    public void setItemId(String itemId) {
        // Inverse of getItemId; Integer.parseInt throws NumberFormatException for null or
        // non-numeric text such as "u42", leaving userId unchanged.
        this.userId = Integer.parseInt(itemId);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    protected ChatUser(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        subName = in.readString();
        imageUrl = in.readString();
        userType = in.readInt();
        label = in.readString();
        conversationId = in.readInt();
        // readParcelable returns null when writeToParcel wrote a null permissions object.
        permissions = in.readParcelable(ChatPermissions.class.getClassLoader());
        // Any nonzero byte counts as selected.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(subName);
        dest.writeString(imageUrl);
        dest.writeInt(userType);
        dest.writeString(label);
        dest.writeInt(conversationId);
        dest.writeParcelable(permissions, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }
        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
