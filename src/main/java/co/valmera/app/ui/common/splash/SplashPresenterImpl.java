/*
 * isUserLoggedIn compares the stored login mode with the logged-in mode. fetchOrgSettings queries
 * the data manager with the view's device country and time zone, and when the request ends hands
 * the settings or an error code to the view, if it is still attached. sendUtmData posts the UTM
 * fields and the referrer with the stored access token and only logs the outcome.
 */
package co.valmera.app.ui.common.splash;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Reads the org's login settings for a logged-out start, and reports the install referrer once a
 * user is logged in.
 */
public class SplashPresenterImpl<V extends SplashView> extends BasePresenter<V> implements SplashPresenter<V> {

    @Inject
    public SplashPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public boolean isUserLoggedIn() {
        return getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType();
    }

    @Override
    public void fetchOrgSettings(int orgId, String orgCode) {
        // The view's country and time zone are read when the call is made, so the view must be
        // attached then.
        getCompositeDisposable().add(getDataManager()
                .getOrgSettings(orgId, orgCode, getMvpView().getDeviceCountry(), getMvpView().getTimeZoneId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onOrgSettingsFetched, this::onOrgSettingsFailed));
    }

    private void onOrgSettingsFetched(OrgSettingsResponse response) {
        if (!isViewAttached()) return;
        if (response.getData() != null) {
            getMvpView().onOrgSettingsLoaded(response.getData());
        } else {
            // A reply without data is treated like a failed request, with the same code 0.
            getMvpView().onOrgSettingsError(0);
        }
    }

    private void onOrgSettingsFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        // Login still opens, with the default (mobile) login type.
        getMvpView().onOrgSettingsError(0);
    }

    /** Sent once; a failure is only logged, the data is not sent again. */
    @Override
    public void sendUtmData(UtmModel utmModel, String referrer) {
        JsonObject body = new JsonObject();
        // A null getter value goes into the body as a JSON null rather than being left out.
        body.addProperty("utm_source", utmModel.getSource());
        body.addProperty("utm_medium", utmModel.getMedium());
        body.addProperty("utm_campaign", utmModel.getCampaign());
        body.addProperty("utm_term", utmModel.getTerm());
        body.addProperty("utm_content", utmModel.getContent());
        body.addProperty("anid", utmModel.getAnid());
        body.addProperty("referrer", referrer);
        // The callbacks only log and do not check the view, so they run even after the splash is
        // gone.
        getCompositeDisposable().add(getDataManager()
                .sendUtmData(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> AppLogger.d("UTM data sent"),
                        throwable -> AppLogger.e("UTM data not sent: " + throwable.getMessage())));
    }
}
