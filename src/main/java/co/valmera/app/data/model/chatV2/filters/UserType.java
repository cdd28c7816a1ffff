/*
 * Holds one filter option as an id and a name, parceled as an int then a string in the same order
 * by the Parcel constructor and writeToParcel; it is Serializable as well.
 */
package co.valmera.app.data.model.chatV2.filters;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class UserType implements Parcelable, Serializable {
    private int id;
    private String name;

    public UserType() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads must follow writeToParcel's order: int first, string second.
     */
    protected UserType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors or other special objects in the parcel.
        return 0;
    }

    public static final Parcelable.Creator<UserType> CREATOR = new Parcelable.Creator<UserType>() {
        @Override
        public UserType createFromParcel(Parcel in) {
            return new UserType(in);
        }
        @Override
        public UserType[] newArray(int size) {
            return new UserType[size];
        }
    };
}
