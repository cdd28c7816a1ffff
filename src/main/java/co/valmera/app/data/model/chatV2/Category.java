/*
 * Holds a category's id and name plus hasSubCategory, an int flag kept as is; nothing here turns
 * it into a boolean.
 */
package co.valmera.app.data.model.chatV2;

public class Category {
    private int id;
    private String name;
    private int hasSubCategory;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHasSubCategory() {
        return hasSubCategory;
    }
}
