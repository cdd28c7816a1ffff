/*
 * Gson maps the JSON keys tabs and fixed onto these fields through SerializedName, so a field can
 * be renamed without breaking the mapping.
 */
package co.valmera.app.data.model.tabs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;

/**
 * The bottom tabs of a home and the fixed part of its dynamic home page.
 */
public class HomeTabsModel {

    @SerializedName("tabs")
    private ArrayList<BottomTabs> tabs;

    @SerializedName("fixed")
    private FixedModel fixed;

    public ArrayList<BottomTabs> getTabs() {
        return tabs;
    }

    public FixedModel getFixed() {
        return fixed;
    }
}
