/*
 * Keeps each settings switch in two places: DataManager's stored value and the server. A switch
 * change first compares with the stored value, then sends a one-key JSON body through save. save
 * stores the new value only after the server accepts it, and otherwise asks the view to redraw the
 * switch. Device-only preferences skip the server, and logout ends the local session on any server
 * answer.
 */
package co.valmera.app.ui.common.settings;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * The settings screen: notification channels (SMS, email) and the org's store and group study
 * switches are saved on the server, and rolled back on the screen if that fails; picture-in-picture,
 * sound and vibration are device preferences. Sign out tells the server, then clears the session.
 */
public class SettingsPresenterImpl<V extends SettingsView> extends BasePresenter<V> implements SettingsPresenter<V> {

    /**
     * The stored switch values are these TriState ints, not booleans.
     */
    private static final int YES = AppConstants.TriState.YES.getValue();
    private static final int NO = AppConstants.TriState.NO.getValue();

    @Inject
    public SettingsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void logout() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().logoutUser(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onLoggedOut(), throwable -> onLoggedOut()));
    }

    /** The local session ends whatever the server answered. */
    private void onLoggedOut() {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onLogoutComplete();
    }

    @Override
    public void forceLogout(boolean showLogoutToast) {
        performLogout(showLogoutToast, true);
        // The base activity's onSessionExpired does not leave the screen: the login opens here.
        getMvpView().navigateToLogin();
    }

    @Override
    public int getUserRole() {
        return getDataManager().getUserType();
    }

    @Override
    public boolean isSmsNotificationEnabled() {
        // Comparing through equals keeps a null stored value from being unboxed: null reads as
        // off, and only YES reads as on.
        return Integer.valueOf(YES).equals(getDataManager().getSmsEnabled());
    }

    @Override
    public void setSmsNotification(boolean enabled) {
        // No request is sent when the switch already matches the stored value.
        if (enabled == isSmsNotificationEnabled()) return;
        // The stored value changes only in the success callback, so after a failure the view's SMS
        // toggle can redraw from it.
        updateUserSetting("smsEnabled", enabled, () -> getDataManager().setSmsEnabled(enabled ? YES : NO),
                () -> getMvpView().updateSmsToggle());
    }

    @Override
    public boolean isEmailNotificationEnabled() {
        return Integer.valueOf(YES).equals(getDataManager().getEmailEnabled());
    }

    @Override
    public void setEmailNotification(boolean enabled) {
        if (enabled == isEmailNotificationEnabled()) return;
        updateUserSetting("emailEnabled", enabled, () -> getDataManager().setEmailEnabled(enabled ? YES : NO),
                () -> getMvpView().updateEmailToggle());
    }

    @Override
    public int getStoredAccountType() {
        Integer value = getDataManager().getStoreEnabled();
        // When nothing is stored this reads as NO, so enabling sends a request and disabling does
        // nothing.
        return value == null ? NO : value;
    }

    @Override
    public void setStoreEnabled(boolean enabled) {
        if ((enabled ? YES : NO) == getStoredAccountType()) return;
        updateOrgSetting("isStoreEnabled", enabled, () -> getDataManager().setStoreEnabled(enabled ? YES : NO),
                () -> getMvpView().updateStoreToggle());
    }

    @Override
    public int getStoredParentId() {
        Integer value = getDataManager().getGroupStudyEnabled();
        // When nothing is stored this reads as INVALID, which equals neither YES nor NO, so
        // setGroupStudyEnabled then always sends a request.
        return value == null ? AppConstants.TriState.INVALID.getValue() : value;
    }

    @Override
    public void setGroupStudyEnabled(boolean enabled) {
        if ((enabled ? YES : NO) == getStoredParentId()) return;
        updateOrgSetting("isGroupStudyEnabled", enabled, () -> getDataManager().setGroupStudyEnabled(enabled ? YES : NO),
                () -> getMvpView().updateGroupStudyToggle());
    }

    @Override
    public int getStoredStudentId() {
        Integer value = getDataManager().getContentStoreFeature();
        // When nothing is stored this reads as NO.
        return value == null ? NO : value;
    }

    @Override
    public boolean isPipEnabled() {
        return getDataManager().isPipEnabled();
    }

    @Override
    public void setPipEnabled(boolean enabled) {
        // Picture-in-picture, sound and vibration are written straight to DataManager, with no
        // server call and no rollback.
        getDataManager().setPipEnabled(enabled);
    }

    @Override
    public boolean isSoundEnabled() {
        return getDataManager().isNotificationSoundEnabled();
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        getDataManager().setNotificationSoundEnabled(enabled);
    }

    @Override
    public boolean isVibrateEnabled() {
        return getDataManager().isNotificationVibrateEnabled();
    }

    @Override
    public void setVibrateEnabled(boolean enabled) {
        getDataManager().setNotificationVibrateEnabled(enabled);
    }

    private void updateUserSetting(String key, boolean enabled, Runnable onSaved, Runnable onFailed) {
        JsonObject body = new JsonObject();
        // The body holds one key; for example, switching SMS on sends {"smsEnabled": YES}.
        body.addProperty(key, enabled ? YES : NO);
        save(getDataManager().updateUserSettings(getDataManager().getAccessToken(), body), onSaved, onFailed);
    }

    /**
     * Builds the same one-key body as updateUserSetting but sends it to the org settings call
     * instead of the user one.
     */
    private void updateOrgSetting(String key, boolean enabled, Runnable onSaved, Runnable onFailed) {
        JsonObject body = new JsonObject();
        body.addProperty(key, enabled ? YES : NO);
        save(getDataManager().updateOrgSettings(getDataManager().getAccessToken(), body), onSaved, onFailed);
    }

    private void save(io.reactivex.Observable<?> request, Runnable onSaved, Runnable onFailed) {
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The new value is stored even if the screen has gone, so it matches what the
                    // server now holds.
                    onSaved.run();
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                }, throwable -> {
                    // With the screen gone, neither the spinner nor the switch needs resetting, so
                    // the rollback is skipped.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The switch goes back to the stored value.
                    onFailed.run();
                    // Errors other than RetrofitException reach onApiError as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_UPDATE_SETTINGS");
                }));
    }
}
