/*
 * Parcelable tutor summary holding an id, name, image URL and an int premium status, with getters
 * only. The Parcel constructor and writeToParcel must keep the order int, string, string, int;
 * swapping name and imageUrl on one side would exchange them without any error.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorBaseModel implements Parcelable {
    private int tutorId;
    private String name;
    private String imageUrl;
    /**
     * No range is checked, and any int passes through parcelling unchanged.
     */
    private int premiumStatus;

    /**
     * Leaves tutorId and premiumStatus at 0 and both strings null.
     */
    public TutorBaseModel() {
    }

    public int getTutorId() {
        return tutorId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    protected TutorBaseModel(Parcel in) {
        tutorId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        premiumStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tutorId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(premiumStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TutorBaseModel> CREATOR = new Parcelable.Creator<TutorBaseModel>() {
        @Override
        public TutorBaseModel createFromParcel(Parcel in) {
            return new TutorBaseModel(in);
        }
        @Override
        public TutorBaseModel[] newArray(int size) {
            return new TutorBaseModel[size];
        }
    };
}
