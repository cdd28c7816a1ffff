/*
 * Wraps a category reply under data, which holds a heading, a sub-heading and a list of Category
 * items.
 */
package co.valmera.app.data.model.chatV2;

import java.util.ArrayList;

public class CategoryResponseModel {
    private CategoryResponse data;

    public CategoryResponse getData() {
        return data;
    }

    public static class CategoryResponse {
        private String heading;
        private String subHeading;
        private ArrayList<Category> categories;

        public String getHeading() {
            return heading;
        }

        public String getSubHeading() {
            return subHeading;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes made by a caller show up
         * in this object.
         */
        public ArrayList<Category> getCategories() {
            return categories;
        }
    }
}
