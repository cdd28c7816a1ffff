/*
 * Top-level wrapper that pairs a title with one ScoreBoardCard, parcelled as the title string
 * followed by the nested card. Passing a summary therefore carries the whole card tree (info
 * blocks, CTA and footer) in one parcel. A null card is written and read back as null.
 */
package co.valmera.app.data.model.peerchallenge;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreBoardSummary implements Parcelable {
    private String title;
    private ScoreBoardCard scoreboardCard;

    public ScoreBoardSummary() {
    }

    public String getTitle() {
        return title;
    }

    public ScoreBoardCard getScoreboardCard() {
        return scoreboardCard;
    }

    protected ScoreBoardSummary(Parcel in) {
        title = in.readString();
        // ScoreBoardCard's class loader resolves the nested card and, through it, its own nested
        // parts.
        scoreboardCard = in.readParcelable(ScoreBoardCard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(scoreboardCard, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScoreBoardSummary> CREATOR = new Parcelable.Creator<ScoreBoardSummary>() {
        @Override
        public ScoreBoardSummary createFromParcel(Parcel in) {
            return new ScoreBoardSummary(in);
        }
        @Override
        public ScoreBoardSummary[] newArray(int size) {
            return new ScoreBoardSummary[size];
        }
    };
}
