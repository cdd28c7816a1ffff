/*
 * Presenter contract for the splash: the login check, loading org settings and reporting the
 * install referrer.
 */
package co.valmera.app.ui.common.splash;

import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface SplashPresenter<V extends SplashView> extends MvpPresenter<V> {

    boolean isUserLoggedIn();

    void fetchOrgSettings(int orgId, String orgCode);

    void sendUtmData(UtmModel utmModel, String referrer);
}
