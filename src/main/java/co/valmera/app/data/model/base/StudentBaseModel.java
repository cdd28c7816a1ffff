/*
 * Selectable student record holding a row id, a student id, contact details, an image, an active
 * flag, a sign-up value, batch text and a selection flag. It can be built empty, from a
 * ContactModel or from a Parcel. writeToParcel and the Parcel constructor must list the ten fields
 * in the same order. Selection identity comes from studentId, not from id.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.Selectable;

public class StudentBaseModel implements Selectable {
    private int id;
    private int studentId;
    private String name;
    private String mobile;
    private String email;
    private String imageUrl;
    /**
     * Boxed so it can be null; writeValue and readValue carry that null across a Parcel, which a
     * plain int could not do.
     */
    private Integer isStudentActive;
    private int signedUp;
    private String batchData;
    private boolean isSelected;

    public StudentBaseModel() {
    }

    public int getId() {
        return id;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getIsStudentActive() {
        return isStudentActive;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public String getBatchData() {
        return batchData;
    }

    /**
     * Copies only name and mobile; both ids stay 0, so getItemId returns "0" for every student
     * built this way.
     */
    public StudentBaseModel(ContactModel contact) {
        this.name = contact.getName();
        this.mobile = contact.getMobile();
    }

    @Override
    public String getItemName() {
        return name;
    }

    /**
     * Uses studentId rather than id; for example, id 7 with studentId 31 yields "31".
     */
    @Override
    public String getItemId() {
        return String.valueOf(studentId);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    protected StudentBaseModel(Parcel in) {
        id = in.readInt();
        studentId = in.readInt();
        name = in.readString();
        mobile = in.readString();
        email = in.readString();
        imageUrl = in.readString();
        // The cast depends on writeValue having written an Integer or null at this position.
        isStudentActive = (Integer) in.readValue(StudentBaseModel.class.getClassLoader());
        signedUp = in.readInt();
        batchData = in.readString();
        // Reads the byte that was written from isSelected (1 for true, 0 for false), so the
        // selection state survives parcelling.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(imageUrl);
        dest.writeValue(isStudentActive);
        dest.writeInt(signedUp);
        dest.writeString(batchData);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentBaseModel> CREATOR = new Parcelable.Creator<StudentBaseModel>() {
        @Override
        public StudentBaseModel createFromParcel(Parcel in) {
            return new StudentBaseModel(in);
        }
        @Override
        public StudentBaseModel[] newArray(int size) {
            return new StudentBaseModel[size];
        }
    };
}
