/*
 * Parcelable holder for the screen a notification opens: name and value strings plus three NameId
 * picks. writeToParcel and the Parcel constructor must use the same field order, strings first and
 * then the three NameId values; otherwise unparceling reads values into the wrong fields.
 */
package co.valmera.app.ui.common.notifications.landing;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.NameId;

/**
 * The screen a custom notification opens: its name, its deeplink screen (value) and the picked
 * values of the screen's parameters. Sent to the server as JSON (deeplinkForEdit).
 */
public class LandingModel implements Parcelable {

    private String name;
    private String value;
    private NameId nameId;
    /**
     * Null until set. A null is written by writeSerializable and read back as null.
     */
    private NameId paramOneValue;
    private NameId paramTwoValue;

    public LandingModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public NameId getNameId() {
        return nameId;
    }

    public NameId getParamOneValue() {
        return paramOneValue;
    }

    public void setParamOneValue(NameId paramOneValue) {
        this.paramOneValue = paramOneValue;
    }

    public NameId getParamTwoValue() {
        return paramTwoValue;
    }

    public void setParamTwoValue(NameId paramTwoValue) {
        this.paramTwoValue = paramTwoValue;
    }

    protected LandingModel(Parcel in) {
        name = in.readString();
        value = in.readString();
        // These casts depend on writeToParcel having written the NameId values in this exact
        // order.
        nameId = (NameId) in.readSerializable();
        paramOneValue = (NameId) in.readSerializable();
        paramTwoValue = (NameId) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        // NameId values travel through Java serialization, so NameId has to stay Serializable, and
        // the writer and reader need a compatible form.
        dest.writeSerializable(nameId);
        dest.writeSerializable(paramOneValue);
        dest.writeSerializable(paramTwoValue);
    }

    @Override
    public int describeContents() {
        // Nothing here carries a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when one is passed in an
     * Intent or a Bundle.
     */
    public static final Creator<LandingModel> CREATOR = new Creator<LandingModel>() {
        @Override
        public LandingModel createFromParcel(Parcel in) {
            return new LandingModel(in);
        }

        @Override
        public LandingModel[] newArray(int size) {
            return new LandingModel[size];
        }
    };
}
