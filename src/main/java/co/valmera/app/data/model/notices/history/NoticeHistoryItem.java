/*
 * Extends a notice with a status and an onlyHeader flag so a single list can hold both notice rows
 * and header rows that carry just a time label. Notices are turned into items by copying, and the
 * parcel layout is the parent's fields followed by status and then onlyHeader.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class NoticeHistoryItem extends NoticeHistory implements Parcelable {
    private int status;
    private boolean onlyHeader;

    public NoticeHistoryItem() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnlyHeader() {
        return onlyHeader;
    }

    /**
     * Header row: only the time and an empty attachment list are set, so code that reads the
     * attachments never gets null; the id stays 0 and the description null.
     */
    public NoticeHistoryItem(String time, boolean onlyHeader) {
        setTime(time);
        setAttachments(new ArrayList<>());
        this.onlyHeader = onlyHeader;
    }

    /**
     * Copies the base fields of a notice; status stays 0 and onlyHeader false, so the result is
     * always a regular row.
     */
    public NoticeHistoryItem(NoticeHistory notice) {
        setId(notice.getId());
        setDescription(notice.getDescription());
        setTime(notice.getTime());
        setTutorName(notice.getTutorName());
        setCreatedByUser(notice.getCreatedByUser());
        setIsEditable(notice.getIsEditable());
        // Reuses the notice's own list object rather than copying it, so later changes to either
        // list show in both; null is replaced with an empty list.
        setAttachments(notice.getAttachments() != null ? notice.getAttachments() : new ArrayList<>());
    }

    /**
     * The super call must come first because writeToParcel writes the parent fields before status
     * and the flag.
     */
    protected NoticeHistoryItem(Parcel in) {
        super(in);
        status = in.readInt();
        onlyHeader = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        // Parcel has no boolean writer here, so the flag goes out as a single byte 1 or 0 and is
        // read back as true when the byte is nonzero.
        dest.writeByte((byte) (onlyHeader ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hides the parent's CREATOR, so a reader using NoticeHistoryItem.CREATOR reads the two extra
     * fields as well.
     */
    public static final Parcelable.Creator<NoticeHistoryItem> CREATOR = new Parcelable.Creator<NoticeHistoryItem>() {
        @Override
        public NoticeHistoryItem createFromParcel(Parcel in) {
            return new NoticeHistoryItem(in);
        }
        @Override
        public NoticeHistoryItem[] newArray(int size) {
            return new NoticeHistoryItem[size];
        }
    };
}
