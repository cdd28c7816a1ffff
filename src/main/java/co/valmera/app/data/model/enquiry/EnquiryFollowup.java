/*
 * Models the fixed follow-up kinds for an enquiry (call, demo class, counselling), each with a
 * value key, display name, drawable icon and a selection flag used by list pickers.
 * getEnquiryFollowups builds the option list, and the two lookup methods search a freshly built
 * copy of it by name or by value. Parceling writes and reads the same four fields in one fixed
 * order.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;

public class EnquiryFollowup implements Selectable {

    public static final String CALL = "call";
    public static final String DEMO_CLASS = "demo";
    public static final String COUNSELLING = "counselling";

    private String value;
    private String name;
    private int icon;
    /**
     * Selection state owned by the picker; it is false after the public constructor.
     */
    private boolean isSelected;

    public static final Parcelable.Creator<EnquiryFollowup> CREATOR = new Parcelable.Creator<EnquiryFollowup>() {
        @Override
        public EnquiryFollowup createFromParcel(Parcel in) {
            return new EnquiryFollowup(in);
        }

        @Override
        public EnquiryFollowup[] newArray(int size) {
            return new EnquiryFollowup[size];
        }
    };

    public EnquiryFollowup(String value, String name, int icon){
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
     * Must read value, name, icon and the flag byte in the same order writeToParcel writes them;
     * any nonzero byte counts as selected.
     */
    protected EnquiryFollowup(Parcel in) {
        value = in.readString();
        name = in.readString();
        icon = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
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
        // The item id is the icon's resource number as decimal text rather than the value key. Ids
        // stay distinct only while each option has its own icon, as the three built-in ones do.
        return String.valueOf(getIcon());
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
     * Creates new instances on every call, so selection flags never carry over between lists or
     * into lookup results.
     */
    public static ArrayList<EnquiryFollowup> getEnquiryFollowups() {
        ArrayList<EnquiryFollowup> folloups = new ArrayList<>();
        folloups.add(new EnquiryFollowup(CALL, "Call", R.drawable.ic_call_green));
        folloups.add(new EnquiryFollowup(DEMO_CLASS, "Demo Class", R.drawable.ic_demo_class));
        folloups.add(new EnquiryFollowup(COUNSELLING, "Counselling", R.drawable.ic_counselling));
        return folloups;
    }

    /**
     * Case-insensitive substring match that returns the first hit or null. For example, "class"
     * returns the "Demo Class" option.
     */
    public static EnquiryFollowup valueOfFollowupName(String name) {
        if (name == null) {
            return null;
        }

        List<EnquiryFollowup> folloups = getEnquiryFollowups();
        for (EnquiryFollowup followup : folloups) {
            if (followup.getName().toLowerCase().contains(name.toLowerCase())) {
                return followup;
            }
        }

        return null;
    }


    /**
     * "c" matches "call" before "counselling", so it returns the Call option. A full key such as
     * "counselling" matches only its own option.
     */
    public static EnquiryFollowup valueOfFollowupValue(String value) {
        if (value == null) {
            return null;
        }

        List<EnquiryFollowup> folloups = getEnquiryFollowups();
        for (EnquiryFollowup followup : folloups) {
            if (followup.getValue().toLowerCase().contains(value.toLowerCase())) {
                return followup;
            }
        }

        return null;
    }

}
