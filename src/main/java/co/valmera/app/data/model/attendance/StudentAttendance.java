/*
 * One attendance record seen from the student's side: the class, its date and times, the subject,
 * topic and faculty, and whether the student was present. It also carries a rating, feedback and a
 * remark. It is Parcelable: writeToParcel flattens the twelve fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Only rating and feedback can be
 * changed after creation.
 */
package co.valmera.app.data.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentAttendance implements Parcelable {
    private int attendanceId;
    private int classId;
    private String attendanceDate;
    private String subjectName;
    private String topicName;
    private String facultyName;
    private String startTime;
    private String endTime;
    private int isPresent;
    /**
     * Primitive int, so a missing rating reads as 0.
     */
    private int rating;
    private String feedback;
    private String remark;

    /**
     * Leaves every int at 0 and every string null.
     */
    public StudentAttendance() {
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public int getClassId() {
        return classId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The reads must mirror writeToParcel exactly: two ints, six strings, two ints, then two
     * strings. Adding or moving a field on only one side shifts every later read.
     */
    protected StudentAttendance(Parcel in) {
        attendanceId = in.readInt();
        classId = in.readInt();
        attendanceDate = in.readString();
        subjectName = in.readString();
        topicName = in.readString();
        facultyName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        isPresent = in.readInt();
        rating = in.readInt();
        feedback = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attendanceId);
        dest.writeInt(classId);
        dest.writeString(attendanceDate);
        dest.writeString(subjectName);
        dest.writeString(topicName);
        dest.writeString(facultyName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(isPresent);
        dest.writeInt(rating);
        dest.writeString(feedback);
        dest.writeString(remark);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object. newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<StudentAttendance> CREATOR = new Parcelable.Creator<StudentAttendance>() {
        @Override
        public StudentAttendance createFromParcel(Parcel in) {
            return new StudentAttendance(in);
        }
        @Override
        public StudentAttendance[] newArray(int size) {
            return new StudentAttendance[size];
        }
    };
}
