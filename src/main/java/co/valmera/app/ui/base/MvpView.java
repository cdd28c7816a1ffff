/*
 * Presenters call these on their screen for loading, errors, toasts and snackbars by text or
 * resource id, context access and event notices. Nothing has a default here; BaseView supplies
 * many of them.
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
 * Base interface that any class that wants to act as a View in the MVP pattern must implement.
 * BaseActivity and BaseFragment implement it through BaseView.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    /**
     * The overload is picked by static type: an int comes here as a resource id, so a number meant
     * as text must be passed as a String.
     */
    void onError(int resId);

    void onError(String message);

    void showToast(String message);

    void showToastRes(int resId);

    void showSnackbarFromRes(int resId);

    boolean isNetworkConnected();

    void hideKeyboard();

    Context getViewContext();

    Application getBaseApplication();

    /**
     * Boxed Integer that may be null, and unboxing null into an int throws NullPointerException.
     */
    Integer getOrgId();

    void onSessionExpired();

    /** A call failed in a way the user may retry; the bundle and key identify the call. */
    void onRetryableError(Bundle bundle, String apiKey);

    void onBlockedPackagesFound(ArrayList<String> blockedPackages);

    void onCmsBlockedPackagesFound(ArrayList<String> cmsBlockedPackages);

    void onGlobalSocketEvent(GlobalSocketEvent globalSocketEvent);

    /**
     * BaseView gives this no default, so every screen must implement it.
     */
    void onLeadCreated(CreateLeadResponse response);

    void onUserLoggedOut();

    void onLogoutCompleted();

    void onOrgDetailsUpdated();

    void onTaxSettingsFetched();

    void onTaxSettingsFailed();

    void showFeeSettings(FeeSettingsModel feeSettingsModel);
}
