/*
 * Statistics of one test across a batch: student counts, maximum and average marks, an average
 * grade and time, a sections flag, grade data, and each student's marks. It is Parcelable and
 * nests TestDetails, TestGrades and a StudentMarks list, so the whole result can be handed on in
 * one piece. The Parcel constructor reads in the same order that writeToParcel writes, and every
 * nested object must itself be Parcelable.
 */
package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class BatchStats implements Parcelable {
    private TestDetails testDetails;
    /**
     * totalStudents and appearedStudents are separate counts; a caller can take their difference,
     * e.g. 30 and 24 leave 6 who did not appear.
     */
    private int totalStudents;
    private int appearedStudents;
    private double maxMarks;
    private double avgMarks;
    /**
     * avgGrade and avgTimeTaken are kept as strings, not numbers.
     */
    private String avgGrade;
    private String avgTimeTaken;
    /**
     * isSectionsEnabled is an int flag that reads 0 when unset.
     */
    private int isSectionsEnabled;
    private TestGrades grades;
    private ArrayList<StudentMarks> students;

    /**
     * The empty constructor leaves every field at its default until it is filled.
     */
    public BatchStats() {
    }

    public TestDetails getTestDetails() {
        return testDetails;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getAppearedStudents() {
        return appearedStudents;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public double getAvgMarks() {
        return avgMarks;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public int getIsSectionsEnabled() {
        return isSectionsEnabled;
    }

    public TestGrades getGrades() {
        return grades;
    }

    public ArrayList<StudentMarks> getStudents() {
        return students;
    }

    protected BatchStats(Parcel in) {
        // readParcelable with the class's loader rebuilds the nested object, or gives null if null
        // was written.
        testDetails = in.readParcelable(TestDetails.class.getClassLoader());
        totalStudents = in.readInt();
        appearedStudents = in.readInt();
        maxMarks = in.readDouble();
        avgMarks = in.readDouble();
        avgGrade = in.readString();
        avgTimeTaken = in.readString();
        isSectionsEnabled = in.readInt();
        grades = in.readParcelable(TestGrades.class.getClassLoader());
        // The students list is rebuilt through StudentMarks.CREATOR, and a list written as null
        // comes back null.
        students = in.createTypedArrayList(StudentMarks.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to the nested writes, and the order here must match the constructor
        // exactly.
        dest.writeParcelable(testDetails, flags);
        dest.writeInt(totalStudents);
        dest.writeInt(appearedStudents);
        dest.writeDouble(maxMarks);
        dest.writeDouble(avgMarks);
        dest.writeString(avgGrade);
        dest.writeString(avgTimeTaken);
        dest.writeInt(isSectionsEnabled);
        dest.writeParcelable(grades, flags);
        dest.writeTypedList(students);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BatchStats> CREATOR = new Parcelable.Creator<BatchStats>() {
        @Override
        public BatchStats createFromParcel(Parcel in) {
            return new BatchStats(in);
        }
        @Override
        public BatchStats[] newArray(int size) {
            return new BatchStats[size];
        }
    };

    /**
     * TestDetails holds only the test id, but it is its own Parcelable so that it can nest inside
     * BatchStats.
     */
    public static class TestDetails implements Parcelable {
        private int testId;

        public TestDetails() {
        }

        public int getTestId() {
            return testId;
        }

        protected TestDetails(Parcel in) {
            testId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(testId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<TestDetails> CREATOR = new Parcelable.Creator<TestDetails>() {
            @Override
            public TestDetails createFromParcel(Parcel in) {
                return new TestDetails(in);
            }
            @Override
            public TestDetails[] newArray(int size) {
                return new TestDetails[size];
            }
        };
    }
}
