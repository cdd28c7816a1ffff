/*
 * Holds a content card's type, texts, image URL, duration string and an attached DeeplinkModel,
 * and passes them between Android components as a Parcelable. The Parcel constructor reads the
 * seven strings and then the deeplink in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances from that layout.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class Content implements Parcelable {
    private String type;
    private String headerText;
    private String nameText;
    private String tutorText;
    private String timeText;
    private String imageUrl;
    /**
     * Duration is kept as a string, not a number, so no unit or arithmetic is applied here.
     */
    private String duration;
    private DeeplinkModel deeplink;

    public Content() {
    }

    public String getType() {
        return type;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getNameText() {
        return nameText;
    }

    public String getTutorText() {
        return tutorText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    protected Content(Parcel in) {
        type = in.readString();
        headerText = in.readString();
        nameText = in.readString();
        tutorText = in.readString();
        timeText = in.readString();
        imageUrl = in.readString();
        duration = in.readString();
        // DeeplinkModel's class loader is passed so its CREATOR can be found; a deeplink written
        // as null comes back as null.
        deeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(headerText);
        dest.writeString(nameText);
        dest.writeString(tutorText);
        dest.writeString(timeText);
        dest.writeString(imageUrl);
        dest.writeString(duration);
        dest.writeParcelable(deeplink, flags);
    }

    @Override
    public int describeContents() {
        // 0: no special objects such as file descriptors in the parcel.
        return 0;
    }

    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }
        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
