/*
 * Unwraps data to a CategoryList whose categoryList holds Category entries of id, name and a
 * DeeplinkModel. Unlike CategoryResponseModel.CategoryResponse, Category has no selection state or
 * Parcel support and is read-only.
 */
package co.valmera.app.data.model.videostore.categories;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import java.util.ArrayList;

public class GetCategoryResponseModel {
    private CategoryList data;

    public CategoryList getData() {
        return data;
    }

    public static class CategoryList {
        private ArrayList<Category> categoryList;

        public ArrayList<Category> getCategoryList() {
            return categoryList;
        }
    }

    public static class Category {
        private int id;
        private String name;
        private DeeplinkModel deeplink;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
