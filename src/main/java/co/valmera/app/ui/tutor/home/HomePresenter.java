/*
 * Contract between each home screen and its presenter. It covers fetch steps (tabs, org, force
 * update, user details, batch joins), role and feature checks, and getters for stored details. The
 * default methods only forward alias names to the abstract steps or to inherited presenter calls,
 * so an implementation writes each step once and every alias follows it.
 */
package co.valmera.app.ui.tutor.home;

import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of the three homes. The homes call some steps by other names; the defaults map those
 * names onto the steps below.
 */
public interface HomePresenter<V extends HomeView> extends MvpPresenter<V> {

    void loadHomeData();

    void fetchHomeData();

    void fetchOrgDetails(String orgCode, Context context);

    void fetchForceUpdateDetails(String orgCode, String appVersion);

    void fetchUserDetails();

    void markNotificationsSeen();

    void proceedAfterPermission();

    void openBatchByCode(String batchCode);

    /**
     * Retry entry point: apiKey names the call that failed, and bundle carries what that call
     * needs to run again.
     */
    void onStateUpdated(Bundle bundle, String apiKey);

    TutorLoginDetails getTutorDetails();

    StudentLoginDetails getStudentDetails();

    ParentLoginDetails getParentDetails();

    GuestLoginDetails getGuestDetails();

    String getFcmToken();

    boolean isNotificationPanelEnabled();

    int getUnreadNotificationCount();

    boolean isPermissionAccepted();

    void setPermissionAccepted(boolean accepted);

    boolean isFabRestricted();

    boolean isFabDisabled();

    boolean isTutorPremium();

    boolean shouldShowSurvey(String surveyHash);

    /**
     * Help / query deeplinks: null raises a plain help request (a lead); otherwise the query named
     * by the deeplink (paramOne = query type, paramTwo = its value) is sent to the server.
     */
    void submitQuery(co.valmera.app.data.model.common.deeplink.DeeplinkModel deeplinkModel);

    /**
     * Both attach names end in the same onAttach, so a home may use either.
     */
    default void attach(V view) {
        onAttach(view);
    }

    default void attachView(V view) {
        onAttach(view);
    }

    /**
     * start runs only loadHomeData; network fetches such as fetchHomeData must be called
     * separately.
     */
    default void start() {
        loadHomeData();
    }

    default void loadOrgDetails(String orgCode, Context context) {
        fetchOrgDetails(orgCode, context);
    }

    default void registerDeviceToken(String orgCode) {
        registerPushToken(orgCode);
    }

    default void subscribeSocketEvents() {
        subscribeToSocketEvents();
    }

    /**
     * onProceed and proceed are the same step, so a home may use either once the declaration is
     * handled.
     */
    default void onProceed() {
        proceedAfterPermission();
    }

    default void proceed() {
        proceedAfterPermission();
    }

    /**
     * getUser and getUserDetails return the same current user, just as getOrgDetails and
     * getOrganization return the same stored org details.
     */
    default UserBaseModel getUser() {
        return getCurrentUser();
    }

    default UserBaseModel getUserDetails() {
        return getCurrentUser();
    }

    default OrganizationDetails getOrgDetails() {
        return getOrganizationDetailsFromPrefs();
    }

    default OrganizationDetails getOrganization() {
        return getOrganizationDetailsFromPrefs();
    }

    /**
     * Same test as shouldShowSurvey; in HomePresenterImpl that means a non-empty hash and a
     * non-guest user.
     */
    default boolean isValidSurveyHash(String surveyHash) {
        return shouldShowSurvey(surveyHash);
    }
}
