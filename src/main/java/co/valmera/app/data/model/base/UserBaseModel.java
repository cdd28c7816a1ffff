/*
 * Parcelable user profile with an id, name, email, mobile, image URL, an int type, a sign-up
 * value, a date of birth and a bio. id, name, email, mobile and type can be changed through
 * setters; imageUrl, signedUp, dob and bio are set only by the Parcel constructor or reflectively.
 * The Parcel constructor must read the nine fields in the order that writeToParcel writes them.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBaseModel implements Parcelable {
    private int id;
    private String name;
    private String email;
    private String mobile;
    private String imageUrl;
    private int type;
    private int signedUp;
    /**
     * Kept as a raw string; nothing here parses it or checks that it is a date.
     */
    private String dob;
    private String bio;

    /**
     * All fields start at their defaults: ints are 0 and strings are null.
     */
    public UserBaseModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public String getDob() {
        return dob;
    }

    public String getBio() {
        return bio;
    }

    /**
     * Mirrors writeToParcel field for field. For example, name, email and mobile are consecutive
     * strings, so reordering them on one side swaps the values without failing.
     */
    protected UserBaseModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        type = in.readInt();
        signedUp = in.readInt();
        dob = in.readString();
        bio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeInt(type);
        dest.writeInt(signedUp);
        dest.writeString(dob);
        dest.writeString(bio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserBaseModel> CREATOR = new Parcelable.Creator<UserBaseModel>() {
        @Override
        public UserBaseModel createFromParcel(Parcel in) {
            return new UserBaseModel(in);
        }
        @Override
        public UserBaseModel[] newArray(int size) {
            return new UserBaseModel[size];
        }
    };
}
