/*
 * Contract for loading the tutor's grading settings and for saving an edited set sent as a JSON
 * body.
 */
package co.valmera.app.ui.common.customgrading;

import co.valmera.app.ui.base.MvpPresenter;

import com.google.gson.JsonObject;

public interface CustomGradingPresenter<V extends CustomGradingView> extends MvpPresenter<V> {

    void fetchGradingSettings();

    void updateGradingSettings(JsonObject gradesBody);
}
