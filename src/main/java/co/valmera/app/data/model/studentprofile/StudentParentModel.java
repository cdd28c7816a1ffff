/*
 * Carries a student or parent between components in one of two ways: built empty and filled
 * through setters, or rebuilt from a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must always change together.
 */
package co.valmera.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student or one of their parents as the tutor edits them: ids, name, mobile (with the country
 * prefix, e.g. "919876543210") and whether the person has signed up (TriState; only people who
 * have not signed up may get a new mobile). type is the UserRole value (1 student, 2 parent).
 */
public class StudentParentModel implements Parcelable {

    private int id;
    private int studentId;
    private int parentId;
    private String name;
    private String mobile;
    private String imageUrl;
    private int signedUp;
    private int type;

    /**
     * The empty constructor lets callers build a new person field by field through the setters.
     */
    public StudentParentModel() {
    }

    /**
     * Reads the fields back in write order: three ints, three strings, then two ints; a mismatch
     * shifts every later read.
     */
    protected StudentParentModel(Parcel in) {
        id = in.readInt();
        studentId = in.readInt();
        parentId = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        signedUp = in.readInt();
        type = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * imageUrl has no setter, so apart from the Parcel constructor nothing here assigns it.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public void setSignedUp(int signedUp) {
        this.signedUp = signedUp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read at the same position in the Parcel
        // constructor, or later reads return wrong values.
        dest.writeInt(id);
        dest.writeInt(studentId);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeInt(signedUp);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray
     * returns a typed array of the requested size.
     */
    public static final Creator<StudentParentModel> CREATOR = new Creator<StudentParentModel>() {
        @Override
        public StudentParentModel createFromParcel(Parcel in) {
            return new StudentParentModel(in);
        }

        @Override
        public StudentParentModel[] newArray(int size) {
            return new StudentParentModel[size];
        }
    };
}
