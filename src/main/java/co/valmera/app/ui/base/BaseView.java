/*
 * Fills in most MvpView callbacks with defaults that forward to hooks of this interface, so a
 * screen implements the plain hooks instead. Some forwards land on abstract methods the screen
 * must supply: onRetryableError goes to onBundleReceived, the blocked-package lists go to their
 * save methods, and the two logout steps go to clearNotifications and clearAppData. Others land on
 * empty hooks that a screen may override. MvpView methods with no default here, such as
 * onLeadCreated, onSessionExpired and the loading and error calls, stay abstract.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

import java.util.ArrayList;

/**
 * The view contract BaseActivity and BaseFragment fulfil. The MvpView callbacks the presenters
 * make are handed on here to the screen hooks of the same meaning.
 */
public interface BaseView extends MvpView {

    Context getAppContext();

    Application getAppInstance();

    boolean isLoading();

    /**
     * Both aliases defer to getOrgId, so overriding that one method changes all three. The result
     * may be null.
     */
    default Integer getOrgId2() {
        return getOrgId();
    }

    default Integer getOrganizationId() {
        return getOrgId();
    }

    void showSnackbarMessage(String message);

    void showSnackbar(String message);

    void showMessageRes(int resId);

    void showSnackbarRes(int resId);

    boolean isNetworkAvailable();

    void navigateToLogin();

    void onBundleReceived(Bundle data, String key);

    void clearNotifications();

    void clearAppData();

    void saveBlockedPackages(ArrayList<String> blockedPackages);

    void saveCmsPackages(ArrayList<String> packages);

    /**
     * Reached through onTaxSettingsFetched below; does nothing unless a screen overrides it.
     */
    default void onPreResponse() {
    }

    default void onDialogHidden() {
    }

    default void onViewRefresh() {
    }

    default void onSocketEvent(GlobalSocketEvent event) {
    }

    /**
     * Fee settings pass two hops: showFeeSettings, then this, then onFeeSettingsReceived.
     * Overriding this without calling BaseView.super.onFeeSettingsLoaded cuts off
     * onFeeSettingsReceived for that screen.
     */
    default void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
        onFeeSettingsReceived(feeSettingsModel);
    }

    default void onFeeSettingsReceived(FeeSettingsModel feeSettingsModel) {
    }

    default void onSessionRefreshed() {
    }

    default void onAccountUpdated() {
    }

    default void onConfigUpdated() {
    }

    default void onSocketReconnected() {
    }

    default void onModuleTypesReceived(ArrayList<String> moduleTypes) {
    }

    default void onTabsReceived(ArrayList<String> tabsList) {
    }

    /**
     * Presenters asking for the view's context get whatever getAppContext returns.
     */
    @Override
    default Context getViewContext() {
        return getAppContext();
    }

    @Override
    default Application getBaseApplication() {
        return getAppInstance();
    }

    @Override
    default void onRetryableError(Bundle bundle, String apiKey) {
        onBundleReceived(bundle, apiKey);
    }

    @Override
    default void onBlockedPackagesFound(ArrayList<String> blockedPackages) {
        saveBlockedPackages(blockedPackages);
    }

    @Override
    default void onCmsBlockedPackagesFound(ArrayList<String> cmsBlockedPackages) {
        saveCmsPackages(cmsBlockedPackages);
    }

    @Override
    default void onGlobalSocketEvent(GlobalSocketEvent globalSocketEvent) {
        onSocketEvent(globalSocketEvent);
    }

    @Override
    default void onUserLoggedOut() {
        clearNotifications();
    }

    @Override
    default void onLogoutCompleted() {
        clearAppData();
    }

    @Override
    default void onOrgDetailsUpdated() {
        onViewRefresh();
    }

    @Override
    default void onTaxSettingsFetched() {
        onPreResponse();
    }

    @Override
    default void onTaxSettingsFailed() {
        onDialogHidden();
    }

    @Override
    default void showFeeSettings(FeeSettingsModel feeSettingsModel) {
        onFeeSettingsLoaded(feeSettingsModel);
    }
}
