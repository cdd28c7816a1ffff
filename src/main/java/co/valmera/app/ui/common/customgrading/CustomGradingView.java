/*
 * Screen side of the grading flow: it shows the loaded grade ranges and closes after a successful
 * save.
 */
package co.valmera.app.ui.common.customgrading;

import co.valmera.app.data.model.gradingSetting.GradingSetting;
import co.valmera.app.ui.base.MvpView;

public interface CustomGradingView extends MvpView {

    void showGradingSettings(GradingSetting grades);

    void closeScreen();
}
