/*
 * One field of an info section: its key, type, current value, icon, options, and editable and
 * mandatory flags. It is Parcelable so it can travel with its section. value and isUploadFile have
 * setters, so a caller edits those in place while the rest stay as loaded.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoItemModel implements Parcelable {
    private String key;
    /**
     * isUploadFile is a boxed Boolean, so it has three states: true, false, and null when unset.
     */
    private Boolean isUploadFile;
    private String subSectionName;
    private String type;
    private String value;
    private String iconUrl;
    /**
     * isValueEditable and isMandatory are int flags that read 0 when unset.
     */
    private int isValueEditable;
    private int isMandatory;
    /**
     * options is a single string, and nothing here splits it.
     */
    private String options;

    public InfoItemModel() {
    }

    public String getKey() {
        return key;
    }

    public Boolean getIsUploadFile() {
        return isUploadFile;
    }

    public void setIsUploadFile(Boolean isUploadFile) {
        this.isUploadFile = isUploadFile;
    }

    public String getSubSectionName() {
        return subSectionName;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIsValueEditable() {
        return isValueEditable;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public String getOptions() {
        return options;
    }

    protected InfoItemModel(Parcel in) {
        key = in.readString();
        // readValue with this class's loader restores the Boolean, or null, that writeValue
        // stored; readInt could not carry null.
        isUploadFile = (Boolean) in.readValue(InfoItemModel.class.getClassLoader());
        subSectionName = in.readString();
        type = in.readString();
        value = in.readString();
        iconUrl = in.readString();
        isValueEditable = in.readInt();
        isMandatory = in.readInt();
        options = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: key, isUploadFile, subSectionName, type,
        // value, iconUrl, the two ints, then options.
        dest.writeString(key);
        dest.writeValue(isUploadFile);
        dest.writeString(subSectionName);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(iconUrl);
        dest.writeInt(isValueEditable);
        dest.writeInt(isMandatory);
        dest.writeString(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InfoItemModel> CREATOR = new Parcelable.Creator<InfoItemModel>() {
        @Override
        public InfoItemModel createFromParcel(Parcel in) {
            return new InfoItemModel(in);
        }
        @Override
        public InfoItemModel[] newArray(int size) {
            return new InfoItemModel[size];
        }
    };
}
