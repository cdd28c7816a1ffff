/*
 * Receives the full landing-screens response from LandingPresenterImpl.
 */
package co.valmera.app.ui.common.notifications.landing;

import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel;
import co.valmera.app.ui.base.MvpView;

public interface LandingView extends MvpView {

    void showLandingScreens(LandingScreenResponseModel response);
}
