/*
 * Models a notice with its id, text, time label, tutor name, two int flags and a list of
 * attachments, and makes it Parcelable. NoticeHistoryItem extends it and first calls this class's
 * Parcel constructor and writeToParcel before adding its own fields. Because of that, the order of
 * fields here fixes the start of the subclass stream too.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class NoticeHistory implements Parcelable {
    private int id;
    private String description;
    private String time;
    private String tutorName;
    private int createdByUser;
    private int isEditable;
    /**
     * May be null; the Parcel round trip keeps it null, because writeTypedList writes a null
     * marker and createTypedArrayList returns null for it.
     */
    private ArrayList<Attachment> attachments;

    public NoticeHistory() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public int getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(int createdByUser) {
        this.createdByUser = createdByUser;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Mirrors writeToParcel field by field; subclasses call this constructor first and then read
     * their own fields, so it must consume exactly what the base write produced.
     */
    protected NoticeHistory(Parcel in) {
        id = in.readInt();
        description = in.readString();
        time = in.readString();
        tutorName = in.readString();
        createdByUser = in.readInt();
        isEditable = in.readInt();
        // Uses Attachment.CREATOR to rebuild each element, and so depends on Attachment keeping
        // its own read and write order in step.
        attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
        dest.writeString(time);
        dest.writeString(tutorName);
        dest.writeInt(createdByUser);
        dest.writeInt(isEditable);
        // Writes each attachment with its own writeToParcel, without class names, which is why the
        // reader must be told the CREATOR.
        dest.writeTypedList(attachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator used when a parcel holds a plain NoticeHistory; subclasses declare their own so that
     * their extra fields are read.
     */
    public static final Parcelable.Creator<NoticeHistory> CREATOR = new Parcelable.Creator<NoticeHistory>() {
        @Override
        public NoticeHistory createFromParcel(Parcel in) {
            return new NoticeHistory(in);
        }
        @Override
        public NoticeHistory[] newArray(int size) {
            return new NoticeHistory[size];
        }
    };
}
