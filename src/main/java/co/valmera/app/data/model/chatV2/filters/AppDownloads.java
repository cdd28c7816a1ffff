/*
 * Holds one filter section: its name and a list of UserType options, reusing UserType's id and
 * name pair for each entry.
 */
package co.valmera.app.data.model.chatV2.filters;

import java.util.ArrayList;

public class AppDownloads {
    private String sectionName;
    private ArrayList<UserType> appDownloadsList;

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<UserType> getAppDownloadsList() {
        return appDownloadsList;
    }
}
