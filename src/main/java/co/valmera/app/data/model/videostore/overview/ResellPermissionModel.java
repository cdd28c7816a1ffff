/*
 * Holds one resell permission entry whose status can change, and turns it into an Android Parcel
 * and back so it can be passed between components.
 */
package co.valmera.app.data.model.videostore.overview;

import android.os.Parcel;
import android.os.Parcelable;

public class ResellPermissionModel implements Parcelable {
    private String key;
    private String label;
    private String description;
    /**
     * status is the only field with a setter, so it is the one value a caller can change after the
     * object is built.
     */
    private int status;

    public ResellPermissionModel() {
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then one int. Reordering
     * either side shifts every value after the change.
     */
    protected ResellPermissionModel(Parcel in) {
        key = in.readString();
        label = in.readString();
        description = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ResellPermissionModel> CREATOR = new Parcelable.Creator<ResellPermissionModel>() {
        @Override
        public ResellPermissionModel createFromParcel(Parcel in) {
            return new ResellPermissionModel(in);
        }
        @Override
        public ResellPermissionModel[] newArray(int size) {
            return new ResellPermissionModel[size];
        }
    };
}
