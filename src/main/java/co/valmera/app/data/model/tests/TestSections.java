/*
 * One section of a test, with its name, maximum marks and scored marks; it is Parcelable and
 * mutable through setters. Both marks are boxed Double, so null means not given, which is distinct
 * from 0.
 */
package co.valmera.app.data.model.tests;

import android.os.Parcel;
import android.os.Parcelable;

public class TestSections implements Parcelable {
    private String sectionName;
    private Double maxMarks;
    private Double scoredMarks;

    /**
     * The empty constructor builds a section to be filled through the setters.
     */
    public TestSections() {
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(Double maxMarks) {
        this.maxMarks = maxMarks;
    }

    public Double getScoredMarks() {
        return scoredMarks;
    }

    public void setScoredMarks(Double scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    protected TestSections(Parcel in) {
        sectionName = in.readString();
        // readValue pairs with writeValue, which stores a type tag, so a null mark survives the
        // round trip; readDouble could not carry it.
        maxMarks = (Double) in.readValue(TestSections.class.getClassLoader());
        scoredMarks = (Double) in.readValue(TestSections.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, sectionName then maxMarks then scoredMarks, must match the Parcel
        // constructor.
        dest.writeString(sectionName);
        dest.writeValue(maxMarks);
        dest.writeValue(scoredMarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TestSections> CREATOR = new Parcelable.Creator<TestSections>() {
        @Override
        public TestSections createFromParcel(Parcel in) {
            return new TestSections(in);
        }
        @Override
        public TestSections[] newArray(int size) {
            return new TestSections[size];
        }
    };
}
