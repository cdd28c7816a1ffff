/*
 * Defines the four enquiry statuses, each with a stored value, a display name and a colour code,
 * and adapts them to Selectable so they can be listed and picked. getEnquiryStatuses builds the
 * fixed list in the order open, interested, converted, closed. Both lookup methods scan that list
 * from the front, so this order decides which status wins when several match.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.ui.base.Selectable;
import java.util.ArrayList;

public class EnquiryStatus implements Selectable {
    /**
     * These lowercase values are what getValue and getItemId return, and what valueOfStatusValue
     * matches against.
     */
    public static final String OPEN = "open";
    public static final String INTERESTED = "interested";
    public static final String CONVERTED = "converted";
    public static final String CLOSED = "closed";

    private String value;
    private String name;
    private String colorCode;
    private boolean isSelected;

    public EnquiryStatus(String value, String name, String colorCode) {
        this.value = value;
        this.name = name;
        this.colorCode = colorCode;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getColorCode() {
        return colorCode;
    }

    @Override
    public String getItemName() {
        return name;
    }

    /**
     * The value, not the display name, serves as the Selectable id, so ids stay the lowercase
     * constants above.
     */
    @Override
    public String getItemId() {
        return value;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /** A new list per call, so selection made on one list is not shared with other callers. */
    public static ArrayList<EnquiryStatus> getEnquiryStatuses() {
        ArrayList<EnquiryStatus> statuses = new ArrayList<>();
        statuses.add(new EnquiryStatus(OPEN, "Open", "#009AE0"));
        statuses.add(new EnquiryStatus(INTERESTED, "Interested", "#FFA000"));
        statuses.add(new EnquiryStatus(CONVERTED, "Converted", "#43A047"));
        statuses.add(new EnquiryStatus(CLOSED, "Closed", "#9E9E9E"));
        return statuses;
    }

    /** First status whose name contains the argument, ignoring case; null when none does. */
    public static EnquiryStatus valueOfStatusName(String name) {
        if (name == null) {
            return null;
        }
        // Because matching is by substring, "ed" returns Interested, the first of Interested,
        // Converted and Closed to contain it, and "open" returns Open.
        for (EnquiryStatus status : getEnquiryStatuses()) {
            if (status.getName().toLowerCase().contains(name.toLowerCase())) {
                return status;
            }
        }
        return null;
    }

    /** Same partial, case-insensitive match on the value. */
    public static EnquiryStatus valueOfStatusValue(String value) {
        if (value == null) {
            return null;
        }
        // For example, "con" returns the converted status and "close" the closed one; "xyz"
        // matches nothing and gives null.
        for (EnquiryStatus status : getEnquiryStatuses()) {
            if (status.getValue().toLowerCase().contains(value.toLowerCase())) {
                return status;
            }
        }
        return null;
    }

    /**
     * Reads value, name, colour code and the selected byte in the order writeToParcel writes them;
     * a nonzero byte reads as selected.
     */
    protected EnquiryStatus(Parcel in) {
        value = in.readString();
        name = in.readString();
        colorCode = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(colorCode);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EnquiryStatus> CREATOR = new Parcelable.Creator<EnquiryStatus>() {
        @Override
        public EnquiryStatus createFromParcel(Parcel in) {
            return new EnquiryStatus(in);
        }
        @Override
        public EnquiryStatus[] newArray(int size) {
            return new EnquiryStatus[size];
        }
    };
}
