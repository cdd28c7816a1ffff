/*
 * ResourceData pairs a list of ResourceItem with an int totalCount that is kept apart from the
 * list's size. totalCount defaults to 0, and the list is null when never populated.
 */
package co.valmera.app.data.model.resources;

import java.util.ArrayList;

public class ResourceItemModel {
    private ResourceData resourceData;

    public ResourceData getResourceData() {
        return resourceData;
    }

    public static class ResourceData {
        private ArrayList<ResourceItem> resourceItems;
        private int totalCount;

        public ArrayList<ResourceItem> getResourceItems() {
            return resourceItems;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
