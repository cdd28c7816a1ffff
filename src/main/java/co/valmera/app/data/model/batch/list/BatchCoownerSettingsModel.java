/*
 * Holds one co-owner setting as a type, a name and an int value, and implements Parcelable so it
 * can be written to and rebuilt from a Parcel. Only value can change after construction, because
 * type and name have getters only.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchCoownerSettingsModel implements Parcelable {
    private String type;
    private String name;
    private int value;

    public BatchCoownerSettingsModel() {
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Reads type, name and value in the same order writeToParcel writes them. Reordering either
     * side alone would shift every later field into the wrong slot.
     */
    protected BatchCoownerSettingsModel(Parcel in) {
        type = in.readString();
        name = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BatchCoownerSettingsModel> CREATOR = new Parcelable.Creator<BatchCoownerSettingsModel>() {
        @Override
        public BatchCoownerSettingsModel createFromParcel(Parcel in) {
            return new BatchCoownerSettingsModel(in);
        }
        @Override
        public BatchCoownerSettingsModel[] newArray(int size) {
            return new BatchCoownerSettingsModel[size];
        }
    };
}
