/*
 * Holds one filter as the server defines it, together with the user's current picks. Definition
 * fields are plain private fields with getters. The picks, meaning the selected options and the
 * current min and max, are transient, so serialisation leaves them out and they live only in
 * memory. Several getters are aliases over one field so each screen can keep its own name.
 */
package co.valmera.app.ui.common.videostore.genericfilters;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One filter of a list screen: its key (sent as a query key), name, type ("check", "radio" or
 * "range"), the first options and the total option count (more are loaded in AllFiltersActivity
 * by id), the range bounds, and what the user picked (selected options, or min / max).
 */
public class FilterItem {

    private int id;
    private String key;
    private String name;
    private String type;
    private int count;
    private ArrayList<NameId> list;
    private int min;
    private int max;
    private int defaultMin;
    private int defaultMax;
    private transient HashMap<Integer, NameId> selectedIds = new HashMap<>();
    /**
     * currentMin and currentMax start at 0 and are not derived from min, max or the defaults here.
     */
    private transient int currentMin;
    private transient int currentMax;

    public FilterItem() {
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Same value as getKey.
     */
    public String getFilterKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<NameId> getList() {
        return list;
    }

    /** The picked options by id; the same map under each name the screens use. */
    public HashMap<Integer, NameId> getSelectedIds() {
        // Creates the map when it is missing, so callers always get a live map whose changes stay
        // on this item.
        if (selectedIds == null) selectedIds = new HashMap<>();
        return selectedIds;
    }

    /**
     * Alias of getSelectedIds; a change made through any alias shows in all three.
     */
    public HashMap<Integer, NameId> getSelectedValues() {
        return getSelectedIds();
    }

    public HashMap<Integer, NameId> getSelectedOptions() {
        return getSelectedIds();
    }

    public int getMin() {
        return min;
    }

    /**
     * min and max can be changed; the defaults have no setters.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** The range bounds as the server sent them (nothing picked). */
    public int getDefaultMin() {
        return defaultMin;
    }

    public int getDefaultMax() {
        return defaultMax;
    }

    /**
     * Aliases of the default bounds.
     */
    public int getInitialMin() {
        return defaultMin;
    }

    public int getInitialMax() {
        return defaultMax;
    }

    public int getCurrentMin() {
        return currentMin;
    }

    public void setCurrentMin(int currentMin) {
        this.currentMin = currentMin;
    }

    public int getCurrentMax() {
        return currentMax;
    }

    public void setCurrentMax(int currentMax) {
        this.currentMax = currentMax;
    }
}
