/*
 * Holds one instalment of a fee record so it can be passed between Android components inside a
 * Parcel. The Parcel constructor reads the fields in exactly the order that writeToParcel writes
 * them, so the two must always be changed together. CREATOR is what the framework calls to rebuild
 * single instances and arrays. The active, paid and ezEMIActive statuses are kept as ints, while
 * excludeDiscount is a real boolean packed into a single byte.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

public class FeeRecordInstalment implements Parcelable {
    private int id;
    private double discountedAmount;
    private String dueDate;
    private String receiptDate;
    private String remarks;
    private int isActive;
    private int isPaid;
    private int ezEMIActive;
    private double taxValue;
    private boolean excludeDiscount;

    /**
     * Leaves every field at its Java default: 0, 0.0, null or false, until the setters fill them
     * in.
     */
    public FeeRecordInstalment() {
    }

    public int getId() {
        return id;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public boolean isExcludeDiscount() {
        return excludeDiscount;
    }

    public void setExcludeDiscount(boolean excludeDiscount) {
        this.excludeDiscount = excludeDiscount;
    }

    /**
     * Reads in write order: int, double, three strings, three ints, double, then one byte.
     * Reordering or retyping any one read shifts every field after it.
     */
    protected FeeRecordInstalment(Parcel in) {
        id = in.readInt();
        discountedAmount = in.readDouble();
        dueDate = in.readString();
        receiptDate = in.readString();
        remarks = in.readString();
        isActive = in.readInt();
        isPaid = in.readInt();
        ezEMIActive = in.readInt();
        taxValue = in.readDouble();
        // Any nonzero byte becomes true, which matches the 1 or 0 written below.
        excludeDiscount = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(discountedAmount);
        dest.writeString(dueDate);
        dest.writeString(receiptDate);
        dest.writeString(remarks);
        dest.writeInt(isActive);
        dest.writeInt(isPaid);
        dest.writeInt(ezEMIActive);
        dest.writeDouble(taxValue);
        dest.writeByte((byte) (excludeDiscount ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel machinery looks this field up by name to rebuild instances, so it must stay
     * public, static and final. newArray returns a typed array of nulls of the requested size.
     */
    public static final Parcelable.Creator<FeeRecordInstalment> CREATOR = new Parcelable.Creator<FeeRecordInstalment>() {
        @Override
        public FeeRecordInstalment createFromParcel(Parcel in) {
            return new FeeRecordInstalment(in);
        }
        @Override
        public FeeRecordInstalment[] newArray(int size) {
            return new FeeRecordInstalment[size];
        }
    };
}
