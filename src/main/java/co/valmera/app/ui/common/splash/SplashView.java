/*
 * Splash screen contract: supplies the device country and time zone for the settings request and
 * receives its result or fallback.
 */
package co.valmera.app.ui.common.splash;

import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.ui.base.MvpView;

public interface SplashView extends MvpView {

    String getDeviceCountry();

    String getTimeZoneId();

    void onOrgSettingsLoaded(OrgSettingsResponse.OrgSettings settings);

    void onOrgSettingsError(int loginType);

    void openNextScreen();
}
