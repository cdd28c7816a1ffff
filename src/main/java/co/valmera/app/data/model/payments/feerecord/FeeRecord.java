/*
 * Models a fee record for students: server-side fields such as the structure id, tax and GST
 * types, discount, EMI and handling-fee settings, the instalment count, a joining date and the
 * instalment list. It also bundles client-side selection state: selected and deselected students,
 * an all-selected flag and a filter string. Every field has a getter and setter, and the whole
 * record round-trips through a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding a field means inserting it at the same position in both.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.StudentBaseModel;
import java.util.ArrayList;

public class FeeRecord implements Parcelable {
    private int id;
    private String name;
    private int structureId;
    private int taxType;
    private int gstType;
    /**
     * An int, while discountedAmount below is a double; the class keeps them independent and never
     * derives one from the other.
     */
    private int discount;
    private double discountedAmount;
    private int ezEMIActive;
    private int handlingFeePayerType;
    /**
     * Stored separately from the instalments list; nothing here keeps the two in agreement, so a
     * caller that changes one must update the other.
     */
    private int numberOfInstalments;
    private String dateOfJoining;
    /**
     * May be null; the Parcel round trip keeps null as null and an empty list as an empty list.
     */
    private ArrayList<FeeRecordInstalment> instalments;
    /**
     * Both student lists hold objects rebuilt with StudentBaseModel.CREATOR, and the setters store
     * the given list object without copying it.
     */
    private ArrayList<StudentBaseModel> localSelectedStudents;
    private ArrayList<StudentBaseModel> localDeselectedStudents;
    /**
     * Written as one byte and read back as true for any nonzero byte.
     */
    private boolean localIsAllSelected;
    private String localFilterString;

    public FeeRecord() {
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

    public int getStructureId() {
        return structureId;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getGstType() {
        return gstType;
    }

    public void setGstType(int gstType) {
        this.gstType = gstType;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public int getHandlingFeePayerType() {
        return handlingFeePayerType;
    }

    public void setHandlingFeePayerType(int handlingFeePayerType) {
        this.handlingFeePayerType = handlingFeePayerType;
    }

    public int getNumberOfInstalments() {
        return numberOfInstalments;
    }

    public void setNumberOfInstalments(int numberOfInstalments) {
        this.numberOfInstalments = numberOfInstalments;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    public void setInstalments(ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments;
    }

    public ArrayList<StudentBaseModel> getLocalSelectedStudents() {
        return localSelectedStudents;
    }

    public void setLocalSelectedStudents(ArrayList<StudentBaseModel> localSelectedStudents) {
        this.localSelectedStudents = localSelectedStudents;
    }

    public ArrayList<StudentBaseModel> getLocalDeselectedStudents() {
        return localDeselectedStudents;
    }

    public void setLocalDeselectedStudents(ArrayList<StudentBaseModel> localDeselectedStudents) {
        this.localDeselectedStudents = localDeselectedStudents;
    }

    /**
     * Uses a get prefix instead of is for a boolean; tools that look up properties by name see it
     * as localIsAllSelected.
     */
    public boolean getLocalIsAllSelected() {
        return localIsAllSelected;
    }

    public void setLocalIsAllSelected(boolean localIsAllSelected) {
        this.localIsAllSelected = localIsAllSelected;
    }

    public String getLocalFilterString() {
        return localFilterString;
    }

    public void setLocalFilterString(String localFilterString) {
        this.localFilterString = localFilterString;
    }

    /**
     * Each read consumes the next value written by writeToParcel. For example, swapping the
     * taxType and gstType reads here without changing the writer would exchange the two values
     * silently, because both are ints.
     */
    protected FeeRecord(Parcel in) {
        id = in.readInt();
        name = in.readString();
        structureId = in.readInt();
        taxType = in.readInt();
        gstType = in.readInt();
        discount = in.readInt();
        // discountedAmount is the only double in the stream; moving it would misalign every field
        // after it.
        discountedAmount = in.readDouble();
        ezEMIActive = in.readInt();
        handlingFeePayerType = in.readInt();
        numberOfInstalments = in.readInt();
        dateOfJoining = in.readString();
        // The three list reads run back to back, each ending where the next list begins, so their
        // order must match the three writeTypedList calls.
        instalments = in.createTypedArrayList(FeeRecordInstalment.CREATOR);
        localSelectedStudents = in.createTypedArrayList(StudentBaseModel.CREATOR);
        localDeselectedStudents = in.createTypedArrayList(StudentBaseModel.CREATOR);
        localIsAllSelected = in.readByte() != 0;
        localFilterString = in.readString();
    }

    /**
     * Mirrors the Parcel constructor field by field; flags are not passed on to the typed lists,
     * which write each element with its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(structureId);
        dest.writeInt(taxType);
        dest.writeInt(gstType);
        dest.writeInt(discount);
        dest.writeDouble(discountedAmount);
        dest.writeInt(ezEMIActive);
        dest.writeInt(handlingFeePayerType);
        dest.writeInt(numberOfInstalments);
        dest.writeString(dateOfJoining);
        dest.writeTypedList(instalments);
        dest.writeTypedList(localSelectedStudents);
        dest.writeTypedList(localDeselectedStudents);
        // Same byte encoding as the read: 1 for true, 0 for false.
        dest.writeByte((byte) (localIsAllSelected ? 1 : 0));
        dest.writeString(localFilterString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that lets intents, bundles and typed lists rebuild a FeeRecord through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FeeRecord> CREATOR = new Parcelable.Creator<FeeRecord>() {
        @Override
        public FeeRecord createFromParcel(Parcel in) {
            return new FeeRecord(in);
        }
        @Override
        public FeeRecord[] newArray(int size) {
            return new FeeRecord[size];
        }
    };
}
