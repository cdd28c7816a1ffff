/*
 * Carries a chat member's permission flags as eleven ints and moves them between Android
 * components as a Parcelable; it is also Serializable. The Parcel constructor and writeToParcel
 * read and write the ints in one fixed order, and CREATOR is what Android calls to rebuild an
 * instance from that layout.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ChatPermissions implements Parcelable, Serializable {
    /**
     * Every flag is a plain int; no method here maps it to a boolean, so callers compare the
     * values themselves.
     */
    private int isAdmin;
    private int isMute;
    private int canReply;
    private int canMute;
    private int canLeave;
    private int canAddMembers;
    private int canDeleteMembers;
    private int canDeleteMessage;
    private int canDeleteChat;
    private int canClearChat;
    private int canTurnOffReply;

    /**
     * The no-argument constructor leaves every flag at 0.
     */
    public ChatPermissions() {
    }

    public int isAdmin() {
        return isAdmin;
    }

    public int isMute() {
        return isMute;
    }

    public int getCanReply() {
        return canReply;
    }

    public int getCanMute() {
        return canMute;
    }

    public int getCanLeave() {
        return canLeave;
    }

    public int getCanAddMembers() {
        return canAddMembers;
    }

    public int getCanDeleteMembers() {
        return canDeleteMembers;
    }

    public int getCanDeleteMessage() {
        return canDeleteMessage;
    }

    public int getCanDeleteChat() {
        return canDeleteChat;
    }

    public int getCanClearChat() {
        return canClearChat;
    }

    public int getCanTurnOffReply() {
        return canTurnOffReply;
    }

    /**
     * Reads must follow writeToParcel's order exactly: swapping, say, canMute and canLeave here
     * would give each the other's value with no error.
     */
    protected ChatPermissions(Parcel in) {
        isAdmin = in.readInt();
        isMute = in.readInt();
        canReply = in.readInt();
        canMute = in.readInt();
        canLeave = in.readInt();
        canAddMembers = in.readInt();
        canDeleteMembers = in.readInt();
        canDeleteMessage = in.readInt();
        canDeleteChat = in.readInt();
        canClearChat = in.readInt();
        canTurnOffReply = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAdmin);
        dest.writeInt(isMute);
        dest.writeInt(canReply);
        dest.writeInt(canMute);
        dest.writeInt(canLeave);
        dest.writeInt(canAddMembers);
        dest.writeInt(canDeleteMembers);
        dest.writeInt(canDeleteMessage);
        dest.writeInt(canDeleteChat);
        dest.writeInt(canClearChat);
        dest.writeInt(canTurnOffReply);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ChatPermissions> CREATOR = new Parcelable.Creator<ChatPermissions>() {
        @Override
        public ChatPermissions createFromParcel(Parcel in) {
            return new ChatPermissions(in);
        }
        @Override
        public ChatPermissions[] newArray(int size) {
            return new ChatPermissions[size];
        }
    };
}
