/*
 * One bottom tab: a name, the screen and query it opens, icons for the normal and selected states,
 * and two int flags.
 */
package co.valmera.app.data.model.tabs;

public class BottomTabs {
    private String name;
    private String screen;
    private String query;
    private String imageUrl;
    private String selectedImageUrl;
    private int isNew;
    private int isHighlighted;

    public String getName() {
        return name;
    }

    public String getScreen() {
        return screen;
    }

    public String getQuery() {
        return query;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    /**
     * isNew and isHighlighted return int despite their names, and an unset flag reads 0.
     */
    public int isNew() {
        return isNew;
    }

    public int isHighlighted() {
        return isHighlighted;
    }
}
