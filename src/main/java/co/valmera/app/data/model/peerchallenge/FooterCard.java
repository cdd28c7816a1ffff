/*
 * Parcelable footer for a peer-challenge card: display text, a text colour, left and right icon
 * strings, and an optional DeeplinkModel. ScoreBoardCard holds it and parcels it with
 * writeParcelable. Its own layout, four strings followed by the deeplink, must therefore stay in
 * step between the Parcel constructor and writeToParcel.
 */
package co.valmera.app.data.model.peerchallenge;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class FooterCard implements Parcelable {
    private String text;
    private String textColor;
    private String leftIcon;
    private String rightIcon;
    private DeeplinkModel deeplink;

    public FooterCard() {
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    protected FooterCard(Parcel in) {
        text = in.readString();
        textColor = in.readString();
        leftIcon = in.readString();
        rightIcon = in.readString();
        // DeeplinkModel's class loader resolves the nested type, and a null deeplink round-trips
        // as null.
        deeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(textColor);
        dest.writeString(leftIcon);
        dest.writeString(rightIcon);
        dest.writeParcelable(deeplink, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FooterCard> CREATOR = new Parcelable.Creator<FooterCard>() {
        @Override
        public FooterCard createFromParcel(Parcel in) {
            return new FooterCard(in);
        }
        @Override
        public FooterCard[] newArray(int size) {
            return new FooterCard[size];
        }
    };
}
