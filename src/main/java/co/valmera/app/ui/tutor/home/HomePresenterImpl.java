/*
 * Backs every role's home with RxJava calls through DataManager. Each fetch runs on the io
 * scheduler, answers on the ui scheduler and is added to the shared CompositeDisposable. Success
 * handlers first check that the view is still attached, then save what the app keeps (org details,
 * user details, unread count) and update the view. Failures of the tab, user-details and org calls
 * become retryable errors tagged with an API key, which onStateUpdated maps back to the fetch to
 * repeat. The role getters build detail objects from stored values, not from the network.
 */
package co.valmera.app.ui.tutor.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.HomeTabsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Home of every role: the server's tabs and toolbar icons, the user's details (unread bell,
 * declaration), the force-update check and, for students, joining a batch by its code.
 */
public class HomePresenterImpl<V extends HomeView> extends BasePresenter<V> implements HomePresenter<V> {

    @Inject
    public HomePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Shows what is stored before the network answers: the stored toolbar icons.
     */
    @Override
    public void loadHomeData() {
        // Uses stored details only, so the icons appear at once; fetchOrgDetails later hands over
        // fresh icons through the same addToolbarItems call.
        OrganizationDetails organizationDetails = getStoredOrganizationDetails();
        if (organizationDetails != null && organizationDetails.getToolbarItems() != null)
            getMvpView().addToolbarItems(organizationDetails.getToolbarItems());
    }

    @Override
    public void fetchHomeData() {
        // Loading is hidden by onHomeTabsLoaded or onHomeError, and by neither if the view has
        // detached by then.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getHomeTabs(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onHomeTabsLoaded(response), throwable -> onHomeError(throwable, "API_HOME_TABS")));
    }

    private void onHomeTabsLoaded(HomeTabsModel response) {
        // An answer that arrives after the view detached is dropped without touching the view.
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // An empty or missing tab list leaves the current tabs as they are.
        if (response != null && response.getTabs() != null && !response.getTabs().isEmpty())
            getMvpView().setupTabs(response.getTabs(), response.getFixed());
    }

    /**
     * The org details are stored (drawer options, help videos, settings) and their toolbar icons
     * handed to the home.
     */
    @Override
    public void fetchOrgDetails(String orgCode, Context context) {
        getCompositeDisposable().add(getDataManager()
                .getOrgDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onOrgDetailsLoaded(response), throwable -> onHomeError(throwable, "API_ORG_DETAILS")));
    }

    private void onOrgDetailsLoaded(OrgDetailsResponse response) {
        // Nothing is saved when the answer lacks its data block, so the stored details stay as
        // they were.
        if (!isViewAttached() || response == null || response.getOrgDetailsData() == null) return;

        OrganizationDetails organizationDetails = response.getOrgDetailsData().getOrganizationDetails();
        // Saving comes before the view update, so loadHomeData on the next start already finds
        // these icons.
        saveOrganizationDetails(organizationDetails);
        if (organizationDetails != null && organizationDetails.getToolbarItems() != null)
            getMvpView().addToolbarItems(organizationDetails.getToolbarItems());
    }

    @Override
    public void fetchForceUpdateDetails(String orgCode, String appVersion) {
        getCompositeDisposable().add(getDataManager()
                .getForceUpdateDetails(getDataManager().getAccessToken(), orgCode, appVersion)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onForceUpdateLoaded(response), throwable -> {
                    // a failed check never blocks the app
                }));
    }

    private void onForceUpdateLoaded(ForceUpdateModel response) {
        if (!isViewAttached()) return;

        // The view decides what to do with the force-update info; nothing is passed when the
        // server sends none.
        if (response != null && response.getForceUpdate() != null)
            getMvpView().checkForceUpdate(response.getForceUpdate());
    }

    @Override
    public void fetchUserDetails() {
        // Guests have no user details to fetch, so no request is made.
        if (isGuest()) return;

        getCompositeDisposable().add(getDataManager()
                .getUserDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onUserDetailsLoaded(response), throwable -> onHomeError(throwable, "API_USER_DETAILS")));
    }

    private void onUserDetailsLoaded(UserLoginDetails userLoginDetails) {
        if (!isViewAttached() || userLoginDetails == null) return;

        // Each part is saved only when present, so a partial answer keeps the stored values of the
        // rest. The view is told in every case once the answer itself is non-null.
        if (userLoginDetails.getUser() != null)
            saveUserDetails(userLoginDetails);
        if (userLoginDetails.getOrganizationDetails() != null)
            saveOrganizationDetails(userLoginDetails.getOrganizationDetails());
        if (userLoginDetails.getUnreadNotificationCount() != null)
            getDataManager().setUnreadCount(userLoginDetails.getUnreadNotificationCount());
        getMvpView().onUserDetailsLoaded(userLoginDetails);
    }

    @Override
    public void markNotificationsSeen() {
        // The local count is cleared first, for guests too, so the bell empties at once whatever
        // the server answers.
        getDataManager().setUnreadCount(0);
        if (isGuest()) return;

        getCompositeDisposable().add(getDataManager()
                .markNotificationsSeen(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, throwable -> {
                    // the bell was already reset; the next user-details load sets the real count
                }));
    }

    /**
     * After the declaration (if any) is accepted, the home goes on: the category picker of a
     * fresh start opens.
     */
    @Override
    public void proceedAfterPermission() {
        if (!isViewAttached()) return;

        getMvpView().openCategoryIfPending();
    }

    @Override
    public void openBatchByCode(String batchCode) {
        // Hidden again by onJoinRequested or onJoinFailed.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .requestJoinBatch(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onJoinRequested(response), throwable -> onJoinFailed(throwable)));
    }

    private void onJoinRequested(BaseResponseModel response) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // Prefers the server's message; a missing or empty one falls back to a fixed text.
        getMvpView().showToast(response != null && !TextUtils.isEmpty(response.getMessage())
                ? response.getMessage() : "Request to join the batch sent");
    }

    /** A refused join request shows the server's reason (already a member, archived batch...). */
    private void onJoinFailed(Throwable throwable) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // A failure that is not a RetrofitException is passed as null, and no retry bundle is
        // given, unlike the home fetches.
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_JOIN_BATCH");
    }

    private void onHomeError(Throwable throwable, String apiKey) {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // An empty Bundle is enough because onStateUpdated rebuilds these three fetches from the
        // apiKey alone.
        handleRetryableError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, new Bundle(), apiKey);
    }

    @Override
    public void onStateUpdated(Bundle bundle, String apiKey) {
        // Each of the three home keys re-runs its own fetch without reading the bundle; any other
        // key goes to the base retryApiCall together with the bundle.
        if ("API_HOME_TABS".equals(apiKey))
            fetchHomeData();
        else if ("API_USER_DETAILS".equals(apiKey))
            fetchUserDetails();
        else if ("API_ORG_DETAILS".equals(apiKey))
            fetchOrgDetails(null, null);
        else
            retryApiCall(bundle, apiKey);
    }

    @Override
    public TutorLoginDetails getTutorDetails() {
        // Built from stored values on each call. A missing premium type becomes an empty string,
        // while status and expiry are copied as stored.
        TutorLoginDetails tutorLoginDetails = new TutorLoginDetails();
        tutorLoginDetails.setTutorId(getDataManager().getTutorId());
        tutorLoginDetails.setPremiumType(getDataManager().getPremiumType() == null ? "" : getDataManager().getPremiumType());
        tutorLoginDetails.setPremiumStatus(getDataManager().getPremiumStatus());
        tutorLoginDetails.setPremiumExpiry(getDataManager().getPremiumExpiry());
        tutorLoginDetails.setUser(getCurrentUser());
        return tutorLoginDetails;
    }

    @Override
    public StudentLoginDetails getStudentDetails() {
        // Only the id is filled, here and in the parent and guest getters below; every other field
        // keeps its default.
        StudentLoginDetails studentLoginDetails = new StudentLoginDetails();
        studentLoginDetails.setStudentId(getDataManager().getStudentId());
        return studentLoginDetails;
    }

    @Override
    public ParentLoginDetails getParentDetails() {
        ParentLoginDetails parentLoginDetails = new ParentLoginDetails();
        parentLoginDetails.setParentId(getDataManager().getParentId());
        return parentLoginDetails;
    }

    @Override
    public GuestLoginDetails getGuestDetails() {
        GuestLoginDetails guestLoginDetails = new GuestLoginDetails();
        guestLoginDetails.setGuestId(getDataManager().getGuestId());
        return guestLoginDetails;
    }

    @Override
    public String getFcmToken() {
        return getDataManager().getPushToken();
    }

    @Override
    public boolean isNotificationPanelEnabled() {
        // Read through the base feature check with the key NOTIFICATION_PANEL.
        return isFeatureEnabled("NOTIFICATION_PANEL");
    }

    @Override
    public int getUnreadNotificationCount() {
        return getDataManager().getUnreadCount();
    }

    @Override
    public boolean isPermissionAccepted() {
        return getDataManager().isPermissionAccepted();
    }

    @Override
    public void setPermissionAccepted(boolean accepted) {
        getDataManager().setPermissionAccepted(accepted);
    }

    /**
     * Only a premium tutor creates batches; a faculty account's batch FAB stays hidden.
     */
    @Override
    public boolean isFabRestricted() {
        // For example, a non-premium tutor gets true, while a premium tutor and every non-tutor
        // role get false.
        return isTutor() && !isTutorPremium();
    }

    @Override
    public boolean isFabDisabled() {
        // Only guests get a disabled FAB.
        return isGuest();
    }

    @Override
    public boolean isTutorPremium() {
        return isPremiumTutor();
    }

    @Override
    public void submitQuery(co.valmera.app.data.model.common.deeplink.DeeplinkModel deeplinkModel) {
        // With no deeplink, a plain lead is created and no loading is shown.
        if (deeplinkModel == null) {
            createLead(null);
            return;
        }
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        // paramOne and paramTwo are always sent, as JSON null when missing, while extra is added
        // only when paramThree is present.
        body.addProperty("queryType", deeplinkModel.getParamOne());
        body.addProperty("queryValue", deeplinkModel.getParamTwo());
        if (deeplinkModel.getParamThree() != null) body.addProperty("extra", deeplinkModel.getParamThree());
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().executeQuery(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // The server's message is shown only when non-empty; there is no fallback
                    // text.
                    if (response != null && !TextUtils.isEmpty(response.getMessage()))
                        getMvpView().showToast(response.getMessage());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Failures take the plain API error path, not the retryable one.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_EXECUTE_QUERY");
                }));
    }

    @Override
    public boolean shouldShowSurvey(String surveyHash) {
        // For example, an empty or null hash gives false for everyone, while a non-empty one gives
        // true for all but guests.
        return !TextUtils.isEmpty(surveyHash) && !isGuest();
    }
}
