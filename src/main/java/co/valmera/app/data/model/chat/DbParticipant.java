/*
 * Describes a chat participant with a user id, a name, an image URL and a conversation id. Every
 * field has a setter, and the class is Parcelable so it can be written to a Parcel and rebuilt
 * from it.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class DbParticipant implements Parcelable {
    private int userId;
    private String name;
    private String imageUrl;
    /**
     * The conversation id is a String here, while CreateConversationResponse returns it as an int,
     * so the caller does any conversion.
     */
    private String conversationId;

    public DbParticipant() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Reads one int and then three strings in the order writeToParcel writes them. The setters can
     * change values afterwards, and a later writeToParcel writes the current values.
     */
    protected DbParticipant(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        conversationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(conversationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DbParticipant> CREATOR = new Parcelable.Creator<DbParticipant>() {
        @Override
        public DbParticipant createFromParcel(Parcel in) {
            return new DbParticipant(in);
        }
        @Override
        public DbParticipant[] newArray(int size) {
            return new DbParticipant[size];
        }
    };
}
