/*
 * Describes one store tab: a display name, a query string, whether its search box shows, and a
 * category id, all read through getters.
 */
package co.valmera.app.data.model.dynamicStore;

public class DynamicStoreTabsModel {
    private String name;
    private String query;
    private boolean showSearch;
    private String tabCategoryId;

    public String getName() {
        return name;
    }

    public String getQuery() {
        return query;
    }

    public boolean getShowSearch() {
        return showSearch;
    }

    public String getTabCategoryId() {
        return tabCategoryId;
    }
}
