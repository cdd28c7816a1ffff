/*
 * A student row in an assignment's status list, adding status text, status colour, a late value
 * and an attachment count to StudentBaseModel. It is Parcelable so rows can be passed between
 * Android components. The base class's data always sits first in the parcel, before this class's
 * four fields.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.StudentBaseModel;

public class AssignmentStudentInfoModel extends StudentBaseModel implements Parcelable {
    private String status;
    private String statusColor;
    private int late;
    private int attachments;

    public AssignmentStudentInfoModel() {
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public int getLate() {
        return late;
    }

    public int getAttachments() {
        return attachments;
    }

    /**
     * super(in) has to consume the base class's part before these reads. The four fields then
     * follow in the same order writeToParcel writes them.
     */
    protected AssignmentStudentInfoModel(Parcel in) {
        super(in);
        status = in.readString();
        statusColor = in.readString();
        late = in.readInt();
        attachments = in.readInt();
    }

    /**
     * Writes the base part first so the Parcel constructor's super(in) finds it at the front.
     * Reordering the four writes breaks every existing reader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(status);
        dest.writeString(statusColor);
        dest.writeInt(late);
        dest.writeInt(attachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentStudentInfoModel> CREATOR = new Parcelable.Creator<AssignmentStudentInfoModel>() {
        @Override
        public AssignmentStudentInfoModel createFromParcel(Parcel in) {
            return new AssignmentStudentInfoModel(in);
        }
        @Override
        public AssignmentStudentInfoModel[] newArray(int size) {
            return new AssignmentStudentInfoModel[size];
        }
    };
}
