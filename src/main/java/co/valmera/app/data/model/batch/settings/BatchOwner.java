/*
 * Describes one person tied to a batch: an id, a tutor id, a name, a mobile number and an image
 * URL, all with getters only. BatchList uses it for its faculties list, and BatchSettingsModel
 * uses it for owners and co-owners.
 */
package co.valmera.app.data.model.batch.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchOwner implements Parcelable {
    private int id;
    private int tutorId;
    private String name;
    private String mobile;
    private String imageUrl;

    public BatchOwner() {
    }

    public int getId() {
        return id;
    }

    public int getTutorId() {
        return tutorId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Reads two ints and then three strings in the order writeToParcel writes them. BatchList
     * rebuilds its faculties list through CREATOR, so both methods must keep that order.
     */
    protected BatchOwner(Parcel in) {
        id = in.readInt();
        tutorId = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tutorId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BatchOwner> CREATOR = new Parcelable.Creator<BatchOwner>() {
        @Override
        public BatchOwner createFromParcel(Parcel in) {
            return new BatchOwner(in);
        }
        @Override
        public BatchOwner[] newArray(int size) {
            return new BatchOwner[size];
        }
    };
}
