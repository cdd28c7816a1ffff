/*
 * Wraps a profile's tabs under data: metaData for the person shown, and a list of tabs, each known
 * only by its name.
 */
package co.valmera.app.data.model.studentprofile;

import java.util.ArrayList;

public class TabsResponseModel {
    private TabsResponse data;

    public TabsResponse getData() {
        return data;
    }

    public static class TabsResponse {
        private MetaData metaData;
        private ArrayList<Tab> tabs;

        public MetaData getMetaData() {
            return metaData;
        }

        public ArrayList<Tab> getTabs() {
            return tabs;
        }
    }

    /**
     * Tab is nested in the outer model rather than in TabsResponse, although only TabsResponse
     * holds a list of it.
     */
    public static class Tab {
        private String tabName;

        public String getTabName() {
            return tabName;
        }
    }
}
