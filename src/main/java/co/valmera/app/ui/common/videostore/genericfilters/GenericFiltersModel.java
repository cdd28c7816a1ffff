/*
 * Holds a filter response: one data object wrapping the list of FilterItem.
 */
package co.valmera.app.ui.common.videostore.genericfilters;

import java.util.ArrayList;

/** The filters a list screen offers: {data: {list: [FilterItem]}}. */
public class GenericFiltersModel {

    private FilterData data;

    public FilterData getFilterData() {
        return data;
    }

    /**
     * Returns the same object as getFilterData.
     */
    public FilterData getFilterList() {
        return data;
    }

    public static class FilterData {
        private ArrayList<FilterItem> list;

        public ArrayList<FilterItem> getList() {
            return list;
        }
    }
}
