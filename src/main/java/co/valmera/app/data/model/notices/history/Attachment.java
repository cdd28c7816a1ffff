/*
 * Represents one file attached to a notice, as either a remote url or a local path and Uri
 * together with upload state and a failure reason. It can be passed between Android components as
 * a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so any field added to one must be added at the same position in the other.
 */
package co.valmera.app.data.model.notices.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    private int id;
    /**
     * Starts as an empty string only for the no-argument constructor; the other constructors may
     * leave it null or set it to a passed null.
     */
    private String url = "";
    private String localPath;
    /**
     * Marked transient, so Java serialization and reflection-based JSON mappers that honour the
     * modifier skip it, yet writeToParcel still writes it with writeValue.
     */
    private transient Uri pathUri;
    private String fileName;
    private String format;
    private String public_id;
    private int isUploaded;
    private String failureReason;
    private String createdByName;

    public Attachment() {
    }

    /**
     * Builds an already-uploaded remote attachment; the id, local path, Uri and upload state stay
     * at their defaults of 0 or null.
     */
    public Attachment(String format, String url, String public_id, String fileName) {
        this.format = format;
        this.url = url;
        this.public_id = public_id;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPublic_id() {
        return public_id;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    /**
     * Reads back the stream that writeToParcel produces. A reorder in one method and not the other
     * silently shifts every later field, for example url would receive localPath.
     */
    protected Attachment(Parcel in) {
        id = in.readInt();
        url = in.readString();
        localPath = in.readString();
        // readValue with this class's loader restores a Uri or null, matching the writeValue call
        // for pathUri below.
        pathUri = (Uri) in.readValue(Attachment.class.getClassLoader());
        fileName = in.readString();
        format = in.readString();
        public_id = in.readString();
        isUploaded = in.readInt();
        failureReason = in.readString();
        createdByName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeValue(pathUri);
        dest.writeString(fileName);
        dest.writeString(format);
        dest.writeString(public_id);
        dest.writeInt(isUploaded);
        dest.writeString(failureReason);
        dest.writeString(createdByName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }
        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
