/*
 * Represents one fee instalment as a transaction row. It holds the amounts and tax, the due and
 * receipt dates, a receipt URL, remarks, the payment mode, int status flags, the student it
 * belongs to, and a UI selection flag. Instances are parcelled field by field, and the Parcel
 * constructor must read in exactly the order writeToParcel writes. That order includes the nested
 * StudentBaseModel and the selection byte at the end. The class does not implement Selectable, but
 * it offers the same isSelected and setIsSelected pair for list screens.
 */
package co.valmera.app.data.model.payments.transactions;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.StudentBaseModel;

public class FeeTransaction implements Parcelable {
    private int id;
    private int userFeeId;
    private String transactionName;
    private int instalmentNumber;
    private double discountedAmount;
    private int taxType;
    private double taxValue;
    private String dueDate;
    private String receiptDate;
    private String receiptUrl;
    private String remarks;
    private String paymentMode;
    private int isActive;
    private int isPaid;
    private int ezEMIActive;
    /**
     * Written with writeParcelable, so StudentBaseModel must itself be Parcelable.
     */
    private StudentBaseModel student;
    /**
     * Selection state for list UI; it is carried through parcels and defaults to false.
     */
    private boolean isSelected;

    public FeeTransaction() {
    }

    public int getId() {
        return id;
    }

    public int getUserFeeId() {
        return userFeeId;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public int getInstalmentNumber() {
        return instalmentNumber;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public int getTaxType() {
        return taxType;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public StudentBaseModel getStudent() {
        return student;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Read order: two ints, a string, an int, a double, an int, a double, five strings, three
     * ints, the student parcelable, then one byte. Moving any read corrupts every field that
     * follows it.
     */
    protected FeeTransaction(Parcel in) {
        id = in.readInt();
        userFeeId = in.readInt();
        transactionName = in.readString();
        instalmentNumber = in.readInt();
        discountedAmount = in.readDouble();
        taxType = in.readInt();
        taxValue = in.readDouble();
        dueDate = in.readString();
        receiptDate = in.readString();
        receiptUrl = in.readString();
        remarks = in.readString();
        paymentMode = in.readString();
        isActive = in.readInt();
        isPaid = in.readInt();
        ezEMIActive = in.readInt();
        // Uses StudentBaseModel's class loader to resolve the nested type. A null student written
        // by writeParcelable reads back as null.
        student = in.readParcelable(StudentBaseModel.class.getClassLoader());
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userFeeId);
        dest.writeString(transactionName);
        dest.writeInt(instalmentNumber);
        dest.writeDouble(discountedAmount);
        dest.writeInt(taxType);
        dest.writeDouble(taxValue);
        dest.writeString(dueDate);
        dest.writeString(receiptDate);
        dest.writeString(receiptUrl);
        dest.writeString(remarks);
        dest.writeString(paymentMode);
        dest.writeInt(isActive);
        dest.writeInt(isPaid);
        dest.writeInt(ezEMIActive);
        // Flags are passed on so the nested student is written in the same context as its parent.
        dest.writeParcelable(student, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeeTransaction> CREATOR = new Parcelable.Creator<FeeTransaction>() {
        @Override
        public FeeTransaction createFromParcel(Parcel in) {
            return new FeeTransaction(in);
        }
        @Override
        public FeeTransaction[] newArray(int size) {
            return new FeeTransaction[size];
        }
    };
}
