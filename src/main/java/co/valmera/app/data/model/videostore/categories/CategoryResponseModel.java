/*
 * Holds a list of categories, each a CategoryResponse with id, name, NameId subcategories and a
 * selection flag. CategoryResponse acts as a Selectable item through getItemName and getItemId. It
 * can be written to and rebuilt from an Android Parcel, and the selection flag travels with it.
 */
package co.valmera.app.data.model.videostore.categories;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.Selectable;
import java.util.ArrayList;

public class CategoryResponseModel {
    private ArrayList<CategoryResponse> data;

    public ArrayList<CategoryResponse> getData() {
        return data;
    }

    public static class CategoryResponse implements Selectable {
        private int id;
        private String name;
        private ArrayList<NameId> subCat;
        private boolean isSelected;

        public CategoryResponse() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<NameId> getSubCat() {
            return subCat;
        }

        public void setSubCat(ArrayList<NameId> subCat) {
            this.subCat = subCat;
        }

        @Override
        public String getItemName() {
            return name;
        }

        @Override
        public String getItemId() {
            // Converts the int id to text, so 42 becomes "42"; an unset id gives "0".
            return String.valueOf(id);
        }

        @Override
        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        @Override
        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Writes the same flag as setIsSelected.
         */
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        protected CategoryResponse(Parcel in) {
            id = in.readInt();
            name = in.readString();
            // createTypedArrayList needs NameId.CREATOR to rebuild each element, and a null list
            // written by writeTypedList comes back as null.
            subCat = in.createTypedArrayList(NameId.CREATOR);
            // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
            isSelected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here, id, name, subCat, isSelected, must match the Parcel constructor's
            // reads; a mismatch misreads every later value.
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeTypedList(subCat);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<CategoryResponse> CREATOR = new Parcelable.Creator<CategoryResponse>() {
            @Override
            public CategoryResponse createFromParcel(Parcel in) {
                return new CategoryResponse(in);
            }
            @Override
            public CategoryResponse[] newArray(int size) {
                return new CategoryResponse[size];
            }
        };
    }
}
