/*
 * An online test topic that works in a selection list through Selectable: getItemName gives the
 * name and getItemId gives the int id as a string, e.g. id 42 gives "42". isSelected is local
 * state changed through setIsSelected, and it is also written to the Parcel, so a topic keeps its
 * selection when passed on.
 */
package co.valmera.app.data.model.tests;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.ui.base.Selectable;

public class Topic implements Selectable {
    private int id;
    private String name;
    private String createdAt;
    private String previewUrl;
    /**
     * isAssigned is an int flag that reads 0 when unset.
     */
    private int isAssigned;
    private int onlineTestType;
    private boolean isSelected;

    public Topic() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getIsAssigned() {
        return isAssigned;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public String getItemId() {
        return String.valueOf(id);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    protected Topic(Parcel in) {
        id = in.readInt();
        name = in.readString();
        createdAt = in.readString();
        previewUrl = in.readString();
        isAssigned = in.readInt();
        onlineTestType = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field, ending with the selection
        // byte.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(createdAt);
        dest.writeString(previewUrl);
        dest.writeInt(isAssigned);
        dest.writeInt(onlineTestType);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds a topic from a Parcel, including its selection.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }
        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
