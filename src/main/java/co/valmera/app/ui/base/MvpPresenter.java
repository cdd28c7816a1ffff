/*
 * Generic over the view type V, so onAttach accepts only the presenter's own screen contract. The
 * interface gives no defaults, so near-alike members must each be implemented. Examples are the
 * three OrganizationDetails getters, getCurrentUser with getCurrentUserModel, and isFeatureEnabled
 * with isSettingEnabled. Errors travel as a RetrofitException with a Bundle and apiKey, the same
 * pair MvpView.onRetryableError receives. The fetch, logout and register calls return void.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

import java.util.ArrayList;

import permissions.runtime.PermissionType;

/**
 * Every presenter interface of the app extends this; BasePresenter implements it.
 */
public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

    DataManager getDataManager();

    void onRestoreState(Bundle savedInstanceState, String apiKey);

    void onApiError(RetrofitException error, Bundle bundle, String apiKey);

    void handleError(RetrofitException error, Bundle bundle, String apiKey);

    void logout(boolean showLogoutToast);

    void registerPushToken(String orgCode);

    /**
     * As with the other varargs methods here, calling with no arguments passes an empty array.
     */
    PermissionType[] getAuthHeaders(String... keys);

    PermissionType[] getPermissionArray(String... permissions);

    PermissionType[] getPermissionEnums(String... permissions);

    OrganizationDetails getStoredOrganizationDetails();

    OrganizationDetails getOrganizationDetails();

    OrganizationDetails getOrganizationDetailsFromPrefs();

    float getTaxValue();

    boolean isPremiumAccount();

    boolean isPremiumTutor();

    boolean isFaculty();

    boolean isAccountVerified();

    boolean isTutor();

    boolean isStudent();

    boolean isParent();

    boolean isGuest();

    UserBaseModel getCurrentUser();

    UserBaseModel getCurrentUserModel();

    boolean isFeatureEnabled(String settingKey);

    boolean isSettingEnabled(String settingKey);

    void storePreference(String key, String value);

    int getUnreadCount();

    int getBatchCount();

    int getPendingCount();

    int getCartCount();

    String getEmail();

    String getContact();

    int getUserId();

    int getInstituteId();

    int getOnboardingStep();

    void fetchFeeSettings(int tutorId);

    /**
     * Boxed Integer, so null may be passed, unlike the int tutorId of fetchFeeSettings.
     */
    void createLead(Integer installmentId);

    void fetchOrgDetails();

    void fetchBlockedPackages();

    boolean ensureStudentSelected();

    boolean hasSeenTutorial();

    void setTutorialShown(boolean tutorialShown);

    ArrayList<HelpVideoData> getHelpVideos();

    DeeplinkModel getToolbarDeeplink();

    void subscribeToSocketEvents();

    void submitSurveyResponse(String surveyHash, String screen);
}
