/*
 * Parcelable country entry: a name, an ISO code, a code string, a flag string, and a boolean
 * header flag. isHeader and getHeader read the same field, so both accessor styles return the same
 * value. The Parcel constructor reads four strings and then one byte, exactly as writeToParcel
 * writes them. Any new field must be added at the same position in both methods, or every later
 * value will be misread.
 */
package co.valmera.app.data.model.signups;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryResponse implements Parcelable {
    private String countryname;
    private String countryISO;
    private String courtryCode;
    private String countryFlag;
    private boolean header;

    /**
     * Starts with every string null and header false until the setters fill them in.
     */
    public CountryResponse() {
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getCourtryCode() {
        return courtryCode;
    }

    public void setCourtryCode(String courtryCode) {
        this.courtryCode = courtryCode;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * Returns the same field as isHeader; the two names exist side by side.
     */
    public boolean getHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * Read order: countryname, countryISO, courtryCode, countryFlag, then the header byte. It must
     * mirror writeToParcel.
     */
    protected CountryResponse(Parcel in) {
        countryname = in.readString();
        countryISO = in.readString();
        courtryCode = in.readString();
        countryFlag = in.readString();
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        header = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryname);
        dest.writeString(countryISO);
        dest.writeString(courtryCode);
        dest.writeString(countryFlag);
        dest.writeByte((byte) (header ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Called by the Parcel machinery to rebuild entries; newArray returns a typed array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<CountryResponse> CREATOR = new Parcelable.Creator<CountryResponse>() {
        @Override
        public CountryResponse createFromParcel(Parcel in) {
            return new CountryResponse(in);
        }
        @Override
        public CountryResponse[] newArray(int size) {
            return new CountryResponse[size];
        }
    };
}
