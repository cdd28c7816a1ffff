/*
 * Poster template data passed between screens as a Parcelable. The parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them, and CREATOR ties the two together
 * for the platform. Only the text fields have setters, so a screen can change the texts while the
 * id, type and image fields keep their loaded values.
 */
package co.valmera.app.ui.tutor.grow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A marketing poster template of the "Grow your institute" section: its preview image, background
 * and the texts the tutor can edit. type picks the template: "TEMP_WITHOUT_LOGO",
 * "TEMP_WITH_LOGO" or the tips poster (anything else).
 */
public class PosterItemModel implements Parcelable {

    private int id;
    private String type;
    private String imageUrl;
    private String bgImage;
    private String orgLogo;
    private String heading;
    private String title1;
    private String title2;
    private String subtitle;
    private String tip1;
    private String tip2;
    private String tip3;
    private String tip4;

    /**
     * Leaves every string field null and id 0 until something fills them.
     */
    public PosterItemModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: the id, then the twelve strings. Adding,
     * removing or reordering a field in one place but not the other shifts every later value.
     */
    protected PosterItemModel(Parcel in) {
        id = in.readInt();
        type = in.readString();
        imageUrl = in.readString();
        bgImage = in.readString();
        orgLogo = in.readString();
        heading = in.readString();
        title1 = in.readString();
        title2 = in.readString();
        subtitle = in.readString();
        tip1 = in.readString();
        tip2 = in.readString();
        tip3 = in.readString();
        tip4 = in.readString();
    }

    public int getId() { return id; }

    public String getType() { return type; }

    public String getImageUrl() { return imageUrl; }

    public String getBgImage() { return bgImage; }

    public String getOrgLogo() { return orgLogo; }

    public String getHeading() { return heading; }

    public void setHeading(String heading) { this.heading = heading; }

    public String getTitle1() { return title1; }

    public void setTitle1(String title1) { this.title1 = title1; }

    public String getTitle2() { return title2; }

    public void setTitle2(String title2) { this.title2 = title2; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public String getTip1() { return tip1; }

    public void setTip1(String tip1) { this.tip1 = tip1; }

    public String getTip2() { return tip2; }

    public void setTip2(String tip2) { this.tip2 = tip2; }

    public String getTip3() { return tip3; }

    public void setTip3(String tip3) { this.tip3 = tip3; }

    public String getTip4() { return tip4; }

    public void setTip4(String tip4) { this.tip4 = tip4; }

    /**
     * A null string is written as null and read back as null, so unfilled texts survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(imageUrl);
        dest.writeString(bgImage);
        dest.writeString(orgLogo);
        dest.writeString(heading);
        dest.writeString(title1);
        dest.writeString(title2);
        dest.writeString(subtitle);
        dest.writeString(tip1);
        dest.writeString(tip2);
        dest.writeString(tip3);
        dest.writeString(tip4);
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild posters, and arrays of them, from a Parcel, for example
     * when a poster travels in an Intent extra.
     */
    public static final Creator<PosterItemModel> CREATOR = new Creator<PosterItemModel>() {
        @Override
        public PosterItemModel createFromParcel(Parcel in) {
            return new PosterItemModel(in);
        }

        @Override
        public PosterItemModel[] newArray(int size) {
            return new PosterItemModel[size];
        }
    };
}
