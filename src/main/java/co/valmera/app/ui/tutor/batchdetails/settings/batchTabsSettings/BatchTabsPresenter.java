/*
 * Contract for loading and saving a batch screen's tab order, with results delivered through
 * BatchTabsSettingsView.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface BatchTabsPresenter<V extends BatchTabsSettingsView> extends MvpPresenter<V> {

    void fetchTabsOrder(String batchCode);

    void updateTabsOrder(JsonObject tabsOrder, String batchCode);
}
