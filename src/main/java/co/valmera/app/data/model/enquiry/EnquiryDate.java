/*
 * Models the fixed set of date-range filter options for enquiries, each pairing a lowercase value
 * key with a display name and a drawable icon, plus a selection flag for list pickers.
 * getEnquiryDates builds the option list, and both lookup methods search a freshly built copy of
 * it, one by name and one by value. Instances are passed between components as Parcelables,
 * writing and reading the same four fields in one fixed order.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;

public class EnquiryDate implements Selectable {

    /**
     * Value keys for the built-in options; getItemId returns one of these, so pickers identify a
     * date option by its key.
     */
    public static final String ALL_DAYS = "alldays";
    public static final String LAST_7_DAYS = "last7days";
    public static final String LAST_14_days = "last14days";
    public static final String LAST_MONTH = "lastmonth";
    public static final String CUSTOM = "custom";

    private String value;
    private String name;
    private int icon;
    /**
     * Selection state owned by the picker; the public constructor leaves it false, so every new
     * option starts unselected.
     */
    private boolean isSelected;

    public static final Parcelable.Creator<EnquiryDate> CREATOR = new Parcelable.Creator<EnquiryDate>() {
        @Override
        public EnquiryDate createFromParcel(Parcel in) {
            return new EnquiryDate(in);
        }

        @Override
        public EnquiryDate[] newArray(int size) {
            return new EnquiryDate[size];
        }
    };

    public EnquiryDate(String value, String name, int icon){
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: value, name, icon, then the
     * flag as one byte where any nonzero byte means selected. Changing the order on one side only
     * makes the other side misread the parcel.
     */
    protected EnquiryDate(Parcel in) {
        value = in.readString();
        name = in.readString();
        icon = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
        dest.writeInt(icon);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public String getItemName() {
        return getName();
    }

    @Override
    public String getItemId() {
        return getValue();
    }

    public void setItemId(String itemId) {

    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }


    /**
     * Creates new instances on every call, so a selection flag set on one list never shows up in
     * another list or in lookup results.
     */
    public static ArrayList<EnquiryDate> getEnquiryDates() {
        ArrayList<EnquiryDate> dates = new ArrayList<>();
        dates.add(new EnquiryDate(ALL_DAYS, "All", R.drawable.ic_demo_class));
        dates.add(new EnquiryDate(LAST_7_DAYS, "Last 7 days", R.drawable.ic_demo_class));
        dates.add(new EnquiryDate(LAST_14_days, "Last 14 days", R.drawable.ic_counselling));
        dates.add(new EnquiryDate(LAST_MONTH, "Last month", R.drawable.ic_counselling));
        dates.add(new EnquiryDate(CUSTOM, "Custom", R.drawable.ic_counselling));
        return dates;
    }

    /**
     * Matches case-insensitively by substring, not equality, and returns the first hit in list
     * order, or null if none. For example, "last" skips "All" and returns the "Last 7 days"
     * option, never "Last month".
     */
    public static EnquiryDate valueOfDatesName(String name) {
        if (name == null) {
            return null;
        }

        List<EnquiryDate> dates = getEnquiryDates();
        for (EnquiryDate date : dates) {
            if (date.getName().toLowerCase().contains(name.toLowerCase())) {
                return date;
            }
        }

        return null;
    }


    /**
     * Uses the same substring rule on value keys. "days" already matches "alldays" and returns the
     * All option, while "14" returns the LAST_14_days option.
     */
    public static EnquiryDate valueOfDatesValue(String value) {
        if (value == null) {
            return null;
        }

        List<EnquiryDate> dates = getEnquiryDates();
        for (EnquiryDate date : dates) {
            if (date.getValue().toLowerCase().contains(value.toLowerCase())) {
                return date;
            }
        }

        return null;
    }

}
