/*
 * Carries a deep-link target as eight nullable strings: a screen and several parameters, set field
 * by field through setters or read back from a Parcel. The Parcelable half lets the object travel
 * in Intents and Bundles. writeToParcel writes the strings in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package co.valmera.app.data.model.common.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

public class DeeplinkModel implements Parcelable {
    private String screen;
    private String paramOne;
    private String paramTwo;
    private String paramThree;
    private String paramFour;
    private String paramSource;
    private String paramUxcam;
    private String paramTracking;

    /**
     * Leaves every field null until setters run; a null string survives the Parcel round trip as
     * null.
     */
    public DeeplinkModel() {
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public String getParamThree() {
        return paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }

    public String getParamFour() {
        return paramFour;
    }

    public void setParamFour(String paramFour) {
        this.paramFour = paramFour;
    }

    public String getParamSource() {
        return paramSource;
    }

    public void setParamSource(String paramSource) {
        this.paramSource = paramSource;
    }

    public String getParamUxcam() {
        return paramUxcam;
    }

    public void setParamUxcam(String paramUxcam) {
        this.paramUxcam = paramUxcam;
    }

    public String getParamTracking() {
        return paramTracking;
    }

    public void setParamTracking(String paramTracking) {
        this.paramTracking = paramTracking;
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later value into the wrong field.
     */
    protected DeeplinkModel(Parcel in) {
        screen = in.readString();
        paramOne = in.readString();
        paramTwo = in.readString();
        paramThree = in.readString();
        paramFour = in.readString();
        paramSource = in.readString();
        paramUxcam = in.readString();
        paramTracking = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screen);
        dest.writeString(paramOne);
        dest.writeString(paramTwo);
        dest.writeString(paramThree);
        dest.writeString(paramFour);
        dest.writeString(paramSource);
        dest.writeString(paramUxcam);
        dest.writeString(paramTracking);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are carried.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays of them, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<DeeplinkModel> CREATOR = new Parcelable.Creator<DeeplinkModel>() {
        @Override
        public DeeplinkModel createFromParcel(Parcel in) {
            return new DeeplinkModel(in);
        }
        @Override
        public DeeplinkModel[] newArray(int size) {
            return new DeeplinkModel[size];
        }
    };
}
