/*
 * Describes a scoreboard card: a background URL, two Info blocks, a Cta button and a FooterCard.
 * Every nested part is its own Parcelable and goes through writeParcelable and readParcelable, so
 * the whole tree travels in one parcel. info and info2 share one type and differ only in their
 * position in the parcel. Cta and FooterCard each carry their own DeeplinkModel, which gives the
 * card two separate deeplink targets.
 */
package co.valmera.app.data.model.peerchallenge;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class ScoreBoardCard implements Parcelable {
    private String backgroundUrl;
    /**
     * The first of two Info blocks; info2 is told apart only by field order, both in code and in
     * the parcel.
     */
    private Info info;
    private Info info2;
    private Cta cta;
    private FooterCard footer;

    public ScoreBoardCard() {
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public Info getInfo() {
        return info;
    }

    public Info getInfo2() {
        return info2;
    }

    public Cta getCta() {
        return cta;
    }

    public FooterCard getFooter() {
        return footer;
    }

    protected ScoreBoardCard(Parcel in) {
        backgroundUrl = in.readString();
        // info is read before info2, mirroring writeToParcel. Both are Info, so swapping either
        // side would exchange the two blocks with no error.
        info = in.readParcelable(Info.class.getClassLoader());
        info2 = in.readParcelable(Info.class.getClassLoader());
        cta = in.readParcelable(Cta.class.getClassLoader());
        // A null footer, like any null nested part, is written as null and read back as null.
        footer = in.readParcelable(FooterCard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundUrl);
        dest.writeParcelable(info, flags);
        dest.writeParcelable(info2, flags);
        dest.writeParcelable(cta, flags);
        dest.writeParcelable(footer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScoreBoardCard> CREATOR = new Parcelable.Creator<ScoreBoardCard>() {
        @Override
        public ScoreBoardCard createFromParcel(Parcel in) {
            return new ScoreBoardCard(in);
        }
        @Override
        public ScoreBoardCard[] newArray(int size) {
            return new ScoreBoardCard[size];
        }
    };

    /**
     * Static nested, so it is built without a ScoreBoardCard instance. It parcels three strings in
     * this order: heading, subHeading, icon.
     */
    public static class Info implements Parcelable {
        private String heading;
        private String subHeading;
        private String icon;

        public Info() {
        }

        public String getHeading() {
            return heading;
        }

        public String getSubHeading() {
            return subHeading;
        }

        public String getIcon() {
            return icon;
        }

        protected Info(Parcel in) {
            heading = in.readString();
            subHeading = in.readString();
            icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(heading);
            dest.writeString(subHeading);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable finds this CREATOR through the class name that writeParcelable recorded,
         * so it must stay public, static and final.
         */
        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }
            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Call-to-action part: text, colour and an optional DeeplinkModel, parcelled in that order.
     * This deeplink is separate from the footer's.
     */
    public static class Cta implements Parcelable {
        private String text;
        private String textColor;
        private DeeplinkModel deeplink;

        public Cta() {
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }

        protected Cta(Parcel in) {
            text = in.readString();
            textColor = in.readString();
            deeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(textColor);
            dest.writeParcelable(deeplink, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Looked up by name during readParcelable in the parent, just as Info's CREATOR is.
         */
        public static final Parcelable.Creator<Cta> CREATOR = new Parcelable.Creator<Cta>() {
            @Override
            public Cta createFromParcel(Parcel in) {
                return new Cta(in);
            }
            @Override
            public Cta[] newArray(int size) {
                return new Cta[size];
            }
        };
    }
}
