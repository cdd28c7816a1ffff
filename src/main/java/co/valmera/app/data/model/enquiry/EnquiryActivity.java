/*
 * Represents one activity on an enquiry, with an id, a type, a status and an end time, all
 * read-only after creation. Parcelable support writes id as an int followed by the three strings,
 * and the Parcel constructor reads them back in the same order.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class EnquiryActivity implements Parcelable {
    private int id;
    private String type;
    private String status;
    private String endTime;

    public EnquiryActivity() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The no-argument constructor leaves strings null and id 0; this one fills them from a Parcel
     * in write order.
     */
    protected EnquiryActivity(Parcel in) {
        id = in.readInt();
        type = in.readString();
        status = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EnquiryActivity> CREATOR = new Parcelable.Creator<EnquiryActivity>() {
        @Override
        public EnquiryActivity createFromParcel(Parcel in) {
            return new EnquiryActivity(in);
        }
        @Override
        public EnquiryActivity[] newArray(int size) {
            return new EnquiryActivity[size];
        }
    };
}
