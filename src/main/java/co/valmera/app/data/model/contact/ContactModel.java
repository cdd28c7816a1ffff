/*
 * Represents a phone contact with a name, a mobile number and a check flag. It is comparable by
 * name, so a list can be sorted with Collections.sort, and Parcelable, so it can be passed between
 * Android components. Parceling writes name, then mobile, then check as one byte, and the Parcel
 * constructor reads them back in that order.
 */
package co.valmera.app.data.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactModel implements Parcelable, Comparable<ContactModel> {
    private String name;
    private String mobile;
    private boolean check;

    public ContactModel() {
    }

    public ContactModel(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** Alphabetical by name, ignoring case; contacts without a name come first. */
    @Override
    public int compareTo(ContactModel other) {
        // compareToIgnoreCase puts "Alice" before "bob" regardless of case. other must be
        // non-null, or reading other.name throws NullPointerException.
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    protected ContactModel(Parcel in) {
        name = in.readString();
        mobile = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }
        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
