/*
 * One planned instalment in a fee structure: an amount plus a trigger string and an integer
 * trigger value, parcelled as a double, a string and an int in that order.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class StructureInstalment implements Parcelable {
    private double amount;
    private String trigger;
    private int triggerValue;

    public StructureInstalment() {
    }

    public double getAmount() {
        return amount;
    }

    public String getTrigger() {
        return trigger;
    }

    public int getTriggerValue() {
        return triggerValue;
    }

    /**
     * Must mirror writeToParcel. FeeStructure reads lists of these through CREATOR, so any change
     * here also changes FeeStructure's parcel layout.
     */
    protected StructureInstalment(Parcel in) {
        amount = in.readDouble();
        trigger = in.readString();
        triggerValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(trigger);
        dest.writeInt(triggerValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StructureInstalment> CREATOR = new Parcelable.Creator<StructureInstalment>() {
        @Override
        public StructureInstalment createFromParcel(Parcel in) {
            return new StructureInstalment(in);
        }
        @Override
        public StructureInstalment[] newArray(int size) {
            return new StructureInstalment[size];
        }
    };
}
