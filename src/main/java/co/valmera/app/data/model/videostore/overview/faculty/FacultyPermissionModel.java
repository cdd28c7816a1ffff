/*
 * Holds faculty permission text along with separate lists of allowed and disallowed items. It is
 * parcelable, so it can be passed whole between Android components.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class FacultyPermissionModel implements Parcelable {
    private String text;
    private String line1;
    private ArrayList<String> doList;
    private ArrayList<String> dontList;

    public FacultyPermissionModel() {
    }

    public String getText() {
        return text;
    }

    public String getLine1() {
        return line1;
    }

    public ArrayList<String> getDoList() {
        return doList;
    }

    public ArrayList<String> getDontList() {
        return dontList;
    }

    /**
     * The order must mirror writeToParcel: two strings, then doList, then dontList.
     * createStringArrayList returns null where a null list was written, so readers still need null
     * checks.
     */
    protected FacultyPermissionModel(Parcel in) {
        text = in.readString();
        line1 = in.readString();
        doList = in.createStringArrayList();
        dontList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(line1);
        // Both lists go through writeStringList, which accepts null and records it, so the reader
        // gets null back rather than an empty list.
        dest.writeStringList(doList);
        dest.writeStringList(dontList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FacultyPermissionModel> CREATOR = new Parcelable.Creator<FacultyPermissionModel>() {
        @Override
        public FacultyPermissionModel createFromParcel(Parcel in) {
            return new FacultyPermissionModel(in);
        }
        @Override
        public FacultyPermissionModel[] newArray(int size) {
            return new FacultyPermissionModel[size];
        }
    };
}
