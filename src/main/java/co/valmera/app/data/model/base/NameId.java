/*
 * An id and name pair that can be selected in lists and passed either as Serializable or through a
 * Parcel. The @Override annotations on writeToParcel and describeContents mean that Selectable
 * declares them. BatchBaseModel depends on this when it reads subject lists with NameId.CREATOR.
 * equals and hashCode use only id and name, so the selection flag never affects equality.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.ui.base.Selectable;
import java.io.Serializable;
import java.util.Objects;

public class NameId implements Selectable, Serializable {
    private int id;
    private String name;
    private boolean isSelected;

    public NameId() {
    }

    /**
     * Takes name first and then id, the reverse of the field order.
     */
    public NameId(String name, int id) {
        this.name = name;
        this.id = id;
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

    @Override
    public String getItemName() {
        return name;
    }

    /**
     * Exposes the int id as text; for example, id 42 gives "42", and setItemId reverses this.
     */
    @Override
    public String getItemId() {
        return String.valueOf(id);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric input such as "abc",
     * and id then stays unchanged.
     */
    public void setItemId(String itemId) {
        this.id = Integer.parseInt(itemId);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NameId)) return false;
        NameId other = (NameId) o;
        return id == other.id && Objects.equals(name, other.name);
    }

    /**
     * Because isSelected is left out, toggling selection keeps the hash stable inside a HashSet;
     * calling setId or setName on a stored element changes it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return name;
    }

    protected NameId(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NameId> CREATOR = new Parcelable.Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            return new NameId(in);
        }
        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };
}
