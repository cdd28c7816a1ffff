/*
 * Models one fee structure: its name, amount, tax type, an EMI flag and its list of
 * StructureInstalment entries. It meets the Selectable contract by reporting the name as the item
 * name and the numeric id as a string item id. It also keeps an isSelected flag that list UI can
 * toggle. writeToParcel and describeContents carry @Override, so Selectable's contract includes
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, and the
 * nested instalments go through their own CREATOR.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.ui.base.Selectable;
import java.util.ArrayList;

public class FeeStructure implements Selectable {
    private int id;
    private String name;
    private double amount;
    private int taxType;
    private int ezEMIAllowed;
    private ArrayList<StructureInstalment> instalments;
    /**
     * Selection state changed through setIsSelected; it starts as false.
     */
    private boolean isSelected;

    public FeeStructure() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public int getTaxType() {
        return taxType;
    }

    public int getEzEMIAllowed() {
        return ezEMIAllowed;
    }

    public ArrayList<StructureInstalment> getInstalments() {
        return instalments;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public String getItemId() {
        // Converts the int id to text, so 42 becomes "42", because Selectable exposes ids as
        // Strings.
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

    protected FeeStructure(Parcel in) {
        id = in.readInt();
        name = in.readString();
        amount = in.readDouble();
        taxType = in.readInt();
        ezEMIAllowed = in.readInt();
        // Pairs with writeTypedList below. A null list written there reads back as null, not as an
        // empty list.
        instalments = in.createTypedArrayList(StructureInstalment.CREATOR);
        // The selection flag travels with the parcel, so a selection survives being handed to
        // another screen.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(amount);
        dest.writeInt(taxType);
        dest.writeInt(ezEMIAllowed);
        dest.writeTypedList(instalments);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeeStructure> CREATOR = new Parcelable.Creator<FeeStructure>() {
        @Override
        public FeeStructure createFromParcel(Parcel in) {
            return new FeeStructure(in);
        }
        @Override
        public FeeStructure[] newArray(int size) {
            return new FeeStructure[size];
        }
    };
}
