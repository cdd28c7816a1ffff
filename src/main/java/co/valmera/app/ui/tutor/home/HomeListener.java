/*
 * Lets a tab react to home searches, keyed by the tab's title.
 */
package co.valmera.app.ui.tutor.home;

/**
 * Told about the home search box: the title of the selected tab and the typed query.
 */
public interface HomeListener {

    void onSearchQuery(String selectedTab, String query);
}
