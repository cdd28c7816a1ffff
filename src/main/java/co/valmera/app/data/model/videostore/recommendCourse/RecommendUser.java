/*
 * One user who can be sent a course recommendation, with an isSelected flag the UI can toggle. It
 * can travel as either a Parcelable or a Serializable.
 */
package co.valmera.app.data.model.videostore.recommendCourse;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class RecommendUser implements Parcelable, Serializable {
    private int id;
    private String name;
    private String mobile;
    private String imageUrl;
    private String joinDate;
    /**
     * An int that isNew() returns unchanged, so callers compare it against a number rather than
     * test it as a boolean.
     */
    private int isNew;
    /**
     * The only mutable field. It is changed through setIsSelected and defaults to false.
     */
    private boolean isSelected;

    public RecommendUser() {
    }

    public int getId() {
        return id;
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

    public String getJoinDate() {
        return joinDate;
    }

    public int isNew() {
        return isNew;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Fields are read in the order writeToParcel writes them: an int, four strings, an int, then
     * one byte for isSelected.
     */
    protected RecommendUser(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        joinDate = in.readString();
        isNew = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeString(joinDate);
        dest.writeInt(isNew);
        // isSelected is packed into a single byte, 1 or 0. On reading, any nonzero byte becomes
        // true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendUser> CREATOR = new Parcelable.Creator<RecommendUser>() {
        @Override
        public RecommendUser createFromParcel(Parcel in) {
            return new RecommendUser(in);
        }
        @Override
        public RecommendUser[] newArray(int size) {
            return new RecommendUser[size];
        }
    };
}
