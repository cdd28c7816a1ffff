/*
 * A named section of info fields that can travel in a Parcel. It writes its name and then its list
 * of InfoItemModel, and the Parcel constructor reads them back in that order using
 * InfoItemModel.CREATOR.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class InfoAdapterModel implements Parcelable {
    private String sectionName;
    private ArrayList<InfoItemModel> subSections;

    /**
     * The empty constructor builds a section without a Parcel; its fields stay null.
     */
    public InfoAdapterModel() {
    }

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<InfoItemModel> getSubSections() {
        return subSections;
    }

    protected InfoAdapterModel(Parcel in) {
        sectionName = in.readString();
        // createTypedArrayList needs InfoItemModel.CREATOR to rebuild each item, and a list
        // written as null comes back null.
        subSections = in.createTypedArrayList(InfoItemModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionName);
        dest.writeTypedList(subSections);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Parcelable.Creator<InfoAdapterModel> CREATOR = new Parcelable.Creator<InfoAdapterModel>() {
        @Override
        public InfoAdapterModel createFromParcel(Parcel in) {
            return new InfoAdapterModel(in);
        }
        @Override
        public InfoAdapterModel[] newArray(int size) {
            return new InfoAdapterModel[size];
        }
    };
}
