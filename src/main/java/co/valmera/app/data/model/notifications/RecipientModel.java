/*
 * Represents a selectable recipient with a boxed value, a name, a type and a selected flag. It
 * implements both Parcelable and Serializable, so it can travel through either mechanism.
 */
package co.valmera.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class RecipientModel implements Parcelable, Serializable {
    private Integer value;
    private String name;
    private String type;
    /**
     * The only field with a setter: selection is changed locally and travels with the object
     * through both Parcel and Java serialization.
     */
    private boolean selected;

    public RecipientModel() {
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads value, name, type and selected in the order writeToParcel writes them; readValue keeps
     * a null value as null.
     */
    protected RecipientModel(Parcel in) {
        value = (Integer) in.readValue(RecipientModel.class.getClassLoader());
        name = in.readString();
        type = in.readString();
        // The flag was written as a byte of 1 or 0; any nonzero byte reads as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecipientModel> CREATOR = new Parcelable.Creator<RecipientModel>() {
        @Override
        public RecipientModel createFromParcel(Parcel in) {
            return new RecipientModel(in);
        }
        @Override
        public RecipientModel[] newArray(int size) {
            return new RecipientModel[size];
        }
    };
}
