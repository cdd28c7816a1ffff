/*
 * Holds six per-grade counts, A through F, and exposes them as two index-aligned lists of labels
 * and values. Android Parcel support lets an instance be passed between components. writeToParcel
 * and the Parcel constructor share one fixed A-to-F field order.
 */
package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.Arrays;

public class TestGrades implements Parcelable {
    private int gradeA;
    private int gradeB;
    private int gradeC;
    private int gradeD;
    private int gradeE;
    private int gradeF;

    public TestGrades() {
    }

    public int getGradeA() {
        return gradeA;
    }

    public int getGradeB() {
        return gradeB;
    }

    public int getGradeC() {
        return gradeC;
    }

    public int getGradeD() {
        return gradeD;
    }

    public int getGradeE() {
        return gradeE;
    }

    public int getGradeF() {
        return gradeF;
    }

    public static ArrayList<String> getGradeNames() {
        // Returns a fresh resizable list on every call, so a caller editing it never changes later
        // results.
        return new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F"));
    }

    /** Student counts per grade, in the order of getGradeNames. */
    public static ArrayList<Integer> getGradeValues(TestGrades grades) {
        // For example, counts 4,2,0,0,1,3 pair with names A to F at indexes 0 to 5. A null
        // argument throws NullPointerException. The outer ArrayList makes the fixed-size
        // Arrays.asList result resizable.
        return new ArrayList<>(Arrays.asList(grades.gradeA, grades.gradeB, grades.gradeC, grades.gradeD, grades.gradeE, grades.gradeF));
    }

    protected TestGrades(Parcel in) {
        // Reads must follow writeToParcel's A-to-F order exactly; reordering either side shifts
        // every count into the wrong grade.
        gradeA = in.readInt();
        gradeB = in.readInt();
        gradeC = in.readInt();
        gradeD = in.readInt();
        gradeE = in.readInt();
        gradeF = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gradeA);
        dest.writeInt(gradeB);
        dest.writeInt(gradeC);
        dest.writeInt(gradeD);
        dest.writeInt(gradeE);
        dest.writeInt(gradeF);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TestGrades> CREATOR = new Parcelable.Creator<TestGrades>() {
        @Override
        public TestGrades createFromParcel(Parcel in) {
            return new TestGrades(in);
        }
        @Override
        public TestGrades[] newArray(int size) {
            return new TestGrades[size];
        }
    };
}
