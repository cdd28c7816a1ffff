package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.tests.TestSections;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One student's result in a test, Parcelable along with its TestSections list. It also supplies
 * four comparators for sorting results by name or score in either direction. The comparators share
 * two private helpers, and the descending ones simply swap the arguments.
 */
public class StudentMarks implements Parcelable {
    private int studentId;
    private String name;
    private String imageUrl;
    /**
     * marks is a boxed Float, null for a student with no marks, and setMarks can set it back to
     * null.
     */
    private Float marks;
    private int isPresent;
    private int rank;
    private String grade;
    private String duration;
    private String solutionUrl;
    private ArrayList<TestSections> sectionsList;

    public StudentMarks() {
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getMarks() {
        return marks;
    }

    public void setMarks(Float marks) {
        this.marks = marks;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public int getRank() {
        return rank;
    }

    public String getGrade() {
        return grade;
    }

    public String getDuration() {
        return duration;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }

    /**
     * A null name is treated as empty, so it sorts before every named student in ascending order.
     */
    private static int compareNames(StudentMarks a, StudentMarks b) {
        String x = a.getName() == null ? "" : a.getName();
        String y = b.getName() == null ? "" : b.getName();
        // Case is ignored, so "amy" and "Amy" compare equal and keep no set order between them.
        return x.compareToIgnoreCase(y);
    }

    /** Absent students (no marks) sort below every score. */
    private static int compareScores(StudentMarks a, StudentMarks b) {
        // Null marks become -1, so they sort below any score of 0 or more; e.g. marks 5, null and
        // 0 in ascending order give null, 0, 5. A stored mark of -1 compares equal to a missing
        // one.
        float x = a.getMarks() == null ? -1f : a.getMarks();
        float y = b.getMarks() == null ? -1f : b.getMarks();
        return Float.compare(x, y);
    }

    protected StudentMarks(Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        // readValue restores the Float, or null, that writeValue stored.
        marks = (Float) in.readValue(StudentMarks.class.getClassLoader());
        isPresent = in.readInt();
        rank = in.readInt();
        grade = in.readString();
        duration = in.readString();
        solutionUrl = in.readString();
        sectionsList = in.createTypedArrayList(TestSections.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, with sectionsList written last.
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeValue(marks);
        dest.writeInt(isPresent);
        dest.writeInt(rank);
        dest.writeString(grade);
        dest.writeString(duration);
        dest.writeString(solutionUrl);
        dest.writeTypedList(sectionsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentMarks> CREATOR = new Parcelable.Creator<StudentMarks>() {
        @Override
        public StudentMarks createFromParcel(Parcel in) {
            return new StudentMarks(in);
        }
        @Override
        public StudentMarks[] newArray(int size) {
            return new StudentMarks[size];
        }
    };

    /**
     * Sorts A to Z, with null names first.
     */
    public static class NameAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks o1, StudentMarks o2) {
            return compareNames(o1, o2);
        }
    }

    /**
     * Swapping the arguments reverses the order: Z to A, with null names last.
     */
    public static class NameDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks o1, StudentMarks o2) {
            return compareNames(o2, o1);
        }
    }

    /**
     * Sorts lowest score first, so students with no marks come first.
     */
    public static class ScoreAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks o1, StudentMarks o2) {
            return compareScores(o1, o2);
        }
    }

    /**
     * Sorts highest score first, with students with no marks at the end, e.g. 8, 5, then null.
     */
    public static class ScoreDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks o1, StudentMarks o2) {
            return compareScores(o2, o1);
        }
    }
}
