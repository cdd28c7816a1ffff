/*
 * Describes one scheduled class slot: ids for the entry and its class, an int day, start and end
 * times as strings, and the subject and faculty details. It is Parcelable so BatchList can carry a
 * typed list of it across a Parcel.
 */
package co.valmera.app.data.model.batch.overview;

import android.os.Parcel;
import android.os.Parcelable;

public class Timing implements Parcelable {
    private int id;
    private int classId;
    /**
     * The day is a raw int, and this class neither maps it to a weekday nor checks its range.
     */
    private int day;
    /**
     * start and end are unparsed strings. Nothing here compares them or checks that start comes
     * before end.
     */
    private String start;
    private String end;
    private String subjectName;
    private String facultyName;
    private String facultyImageUrl;

    public Timing() {
    }

    public int getId() {
        return id;
    }

    public int getClassId() {
        return classId;
    }

    public int getDay() {
        return day;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getFacultyImageUrl() {
        return facultyImageUrl;
    }

    /**
     * Reads three ints and then five strings, the exact order writeToParcel writes them. Any new
     * field needs the same slot on both sides.
     */
    protected Timing(Parcel in) {
        id = in.readInt();
        classId = in.readInt();
        day = in.readInt();
        start = in.readString();
        end = in.readString();
        subjectName = in.readString();
        facultyName = in.readString();
        facultyImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classId);
        dest.writeInt(day);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(subjectName);
        dest.writeString(facultyName);
        dest.writeString(facultyImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BatchList passes this to createTypedArrayList to rebuild its timings list from a Parcel.
     */
    public static final Parcelable.Creator<Timing> CREATOR = new Parcelable.Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }
        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };
}
