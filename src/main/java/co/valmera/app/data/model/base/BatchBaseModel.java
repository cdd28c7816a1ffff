/*
 * Parcelable description of a batch: its id and code, its name, a subject list, single subject,
 * course and category names with their ids, and a creation date, owner and image. The Parcel
 * constructor and writeToParcel must handle the thirteen fields in exactly the same order, because
 * a Parcel stores values by position with no field names. batchId, ownerId and imageUrl have
 * getters but no setters, so they are set only through the Parcel constructor or reflectively.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class BatchBaseModel implements Parcelable {
    private int batchId;
    private String batchCode;
    private String name;
    /**
     * Subjects are NameId pairs parcelled with NameId.CREATOR, so the element type must stay
     * NameId for the typed read to match the typed write.
     */
    private ArrayList<NameId> subjects;
    /**
     * Kept apart from subjects; nothing here keeps this single subject name and id in step with
     * the list.
     */
    private String subjectName;
    private int subjectId;
    private String courseName;
    private int courseId;
    private String categoryName;
    private int categoryId;
    private String createdDate;
    private int ownerId;
    private String imageUrl;

    /**
     * Leaves every field at its default: ints are 0, and the strings and the subject list are
     * null.
     */
    public BatchBaseModel() {
    }

    public int getBatchId() {
        return batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<NameId> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<NameId> subjects) {
        this.subjects = subjects;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Rebuilds a batch in the exact order writeToParcel wrote it. For example, swapping the
     * batchCode and name reads would silently exchange those two strings, and a readInt where a
     * string was written would shift every later field.
     */
    protected BatchBaseModel(Parcel in) {
        batchId = in.readInt();
        batchCode = in.readString();
        name = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing
        // subject list comes back as null after the round trip.
        subjects = in.createTypedArrayList(NameId.CREATOR);
        subjectName = in.readString();
        subjectId = in.readInt();
        courseName = in.readString();
        courseId = in.readInt();
        categoryName = in.readString();
        categoryId = in.readInt();
        createdDate = in.readString();
        ownerId = in.readInt();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(name);
        dest.writeTypedList(subjects);
        dest.writeString(subjectName);
        dest.writeInt(subjectId);
        dest.writeString(courseName);
        dest.writeInt(courseId);
        dest.writeString(categoryName);
        dest.writeInt(categoryId);
        dest.writeString(createdDate);
        dest.writeInt(ownerId);
        dest.writeString(imageUrl);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array filled with nulls.
     */
    public static final Parcelable.Creator<BatchBaseModel> CREATOR = new Parcelable.Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) {
            return new BatchBaseModel(in);
        }
        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };
}
