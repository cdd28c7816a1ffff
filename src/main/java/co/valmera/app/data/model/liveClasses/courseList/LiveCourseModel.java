/*
 * A selectable course for a live session, holding its id, name, subscriber count and an int
 * selection flag. It has setters so the flag can change as the user picks courses, and it is
 * Parcelable so the list can move between Android components.
 */
package co.valmera.app.data.model.liveClasses.courseList;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveCourseModel implements Parcelable {
    private int courseId;
    private String name;
    private int subscribers;
    /**
     * isSelected is an int rather than a boolean, so toggling means setting a number through
     * setIsSelected.
     */
    private int isSelected;

    public LiveCourseModel() {
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Reads in the same order writeToParcel writes: courseId, name, subscribers, isSelected.
     */
    protected LiveCourseModel(Parcel in) {
        courseId = in.readInt();
        name = in.readString();
        subscribers = in.readInt();
        isSelected = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseId);
        dest.writeString(name);
        dest.writeInt(subscribers);
        dest.writeInt(isSelected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<LiveCourseModel> CREATOR = new Parcelable.Creator<LiveCourseModel>() {
        @Override
        public LiveCourseModel createFromParcel(Parcel in) {
            return new LiveCourseModel(in);
        }
        @Override
        public LiveCourseModel[] newArray(int size) {
            return new LiveCourseModel[size];
        }
    };
}
