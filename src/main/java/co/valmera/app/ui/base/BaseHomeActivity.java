/*
 * Base screen for the app's home activities. initHome() is the setup entry point: it identifies
 * the current user to crash reporting, Freshchat, CleverTap, Survicate and Firebase Analytics,
 * binds the toolbar, drawer, search and notification bell, starts the UTM service, and asks the
 * presenter for organisation and home data. onResume() re-registers the device, reloads user
 * details and socket subscriptions, and drives the update check; the result reaches
 * checkForceUpdate(), which shows either a store dialog or a Play in-app update. Subclasses supply
 * the views, the tabs, the FAB action and the step that runs once the permission declaration is
 * settled.
 */
package co.valmera.app.ui.base;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.StoreEventTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.common.drawer.DrawerBaseActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.custom.CustomScrollView;
import co.valmera.app.ui.tutor.home.HomeListener;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConfig;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.survicate.surveys.Survicate;
import com.survicate.surveys.traits.UserTrait;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHomeActivity extends DrawerBaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;
    @BindView(R.id.bottomNavigationView)
    public BottomNavigationView bottomNavigationView;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.fab_home)
    public FloatingActionButton fab_home;
    @BindView(R.id.tv_search_home)
    public TextView tv_search_home;
    @BindView(R.id.iv_search_home)
    public ImageView iv_search_home;
    @BindView(R.id.iv_notification_panel)
    public ImageView iv_notification_panel;
    @BindView(R.id.ll_new)
    public View ll_new;
    /**
     * The subclass supplies this adapter. Search forwarding and the notification-click analytics
     * read page titles from it, using the ViewPager's current item.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Receives search text together with the title of the current tab. While it is null, query
     * changes are not consumed here.
     */
    public HomeListener homeListener;
    @BindView(R.id.dynamicIcon)
    public LinearLayout dynamicIcon;
    @BindView(R.id.ll_common_drawer)
    public LinearLayout ll_common_drawer;


    /**
     * Created lazily by onResume, by startInAppUpdate or by showUpdateDownloadedDialog. In
     * onResume, the null check limits the resume-time update check to once per activity instance.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code for immediate updates. Flexible updates use one less, so onActivityResult can
     * tell the two apart and retries only the immediate flow.
     */
    private static final int UPDATE_REQUEST_CODE = 70;

    public void setHomeListener(HomeListener homeListener) {
        this.homeListener = homeListener;
    }

    @BindView(R.id.et_search_view)
    public SearchView searchView;

    /**
     * Every setup step below reads the presenter's current user model, so that model must be
     * non-null before this is called. setupToolbar must run before setDrawerLayout so the drawer
     * toggle is attached to an installed action bar.
     */
    public void initHome() {
        setupCrashlytics();
        setupFreshchat();
        setupCleverTap();
        setupToolbar();
        setDrawerLayout(drawer_layout, toolbar, ll_common_drawer);

        setupViews();
        setupSearchView();
        // Tapping the bell resets its icon to the no-unread variant, marks notifications as seen,
        // and logs which home tab was open before opening the panel.
        iv_notification_panel.setOnClickListener(v -> {
            iv_notification_panel.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_notification_bell, this));
            getPresenter().markNotificationsSeen();
            HashMap<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("homeTab", pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
            EventTracker.Companion.trackNotificationPanelClick(this, analyticsMap);
            startActivity(new Intent(getAppContext(), NotificationPanelActivity.class));
        });
        //Checking for UTM Update
        try {
            Intent intent = new Intent(getApplicationContext(), UtmUpdateService.class);
            intent.setAction("ACTION_POST_UTM");
            // From Android O onwards, a service started from the background must be launched as a
            // foreground service. Older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            // A failure to start the service is only logged, so home setup continues without the
            // UTM post.
            CommonUtils.logException(e);
        }

        getPresenter().fetchOrgDetails(getResources().getString(R.string.valmera_org_code), this);
        // A null tint list makes the bottom bar draw its icons in their own colours instead of
        // tinting them.
        bottomNavigationView.setItemIconTintList(null);
        getPresenter().fetchHomeData();
    }

    public abstract void setupViews();

    /**
     * Initialises Freshchat with camera and gallery attachments, then pushes the user's name,
     * email, phone and role-specific IDs. SDK MethodNotAllowedException failures are logged, not
     * thrown, so the remaining settings are still applied.
     */
    private void setupFreshchat() {
        FreshchatConfig freshchatConfig = new FreshchatConfig(AppConfig.getFreshchatAppId(), AppConfig.getFreshchatAppKey());
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);
        FreshchatUser freshchatUser = Freshchat.getInstance(getApplicationContext()).getUser();
        UserBaseModel currentUserModel = getPresenter().getCurrentUserModel();
        freshchatUser.setFirstName(currentUserModel.getName());
        freshchatUser.setEmail(currentUserModel.getEmail());
        if (currentUserModel.getMobile() != null) {
            // The country code is fixed at +91, and the first two characters of the stored mobile
            // are dropped. For example, "919876543210" is sent as "9876543210". The stored value
            // must be at least two characters long, or substring throws.
            freshchatUser.setPhone("+91", currentUserModel.getMobile().substring(2));
        }
        try {
            Freshchat.getInstance(getApplicationContext()).setUser(freshchatUser);
        } catch (MethodNotAllowedException e) {
            CommonUtils.logException(e);
        }

        Map<String, String> customProperties = new HashMap<>();
        customProperties.put("userId", String.valueOf(currentUserModel.getId()));
        customProperties.put("userImageUrl", (currentUserModel.getImageUrl() == null) ? "" : currentUserModel.getImageUrl());
        customProperties.put("userType", String.valueOf(currentUserModel.getType()));
        // Only one role-specific ID is added, chosen by user type. An isTutorPremium value of true
        // requires the premium type to equal "premium" exactly, with matching case.
        if (currentUserModel.getType() == AppConstants.UserRole.TUTOR.getValue()) {
            customProperties.put("tutorId", String.valueOf(getPresenter().getTutorDetails().getTutorId()));
            customProperties.put("isTutorPremium", String.valueOf(getPresenter().getTutorDetails().getPremiumType().contentEquals("premium")));
        } else if (currentUserModel.getType() == AppConstants.UserRole.STUDENT.getValue()) {
            customProperties.put("studentId", String.valueOf(getPresenter().getStudentDetails().getStudentId()));
        } else if (currentUserModel.getType() == AppConstants.UserRole.PARENT.getValue()) {
            customProperties.put("parentId", String.valueOf(getPresenter().getParentDetails().getParentId()));
        } else if (currentUserModel.getType() == AppConstants.UserRole.GUEST.getValue()) {
            customProperties.put("guestId", String.valueOf(getPresenter().getGuestDetails().getGuestId()));
        }

        try {
            Freshchat.getInstance(getApplicationContext()).setUserProperties(customProperties);
        } catch (MethodNotAllowedException e) {
            CommonUtils.logException(e);
        }

        FreshchatNotificationConfig freshChatNotificationConfig = new FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        Freshchat.getInstance(getApplicationContext()).setNotificationConfig(freshChatNotificationConfig);
        // The FCM token is forwarded only when it is present, so that Freshchat push notifications
        // reach this device.
        if(!TextUtils.isEmpty(getPresenter().getFcmToken())) {
            Freshchat.getInstance(this).setPushRegistrationToken(getPresenter().getFcmToken());
        }
    }

    /**
     * Builds two parallel views of the user: a props map for the CleverTap profile and a UserTrait
     * list for Survicate. Organisation fields are added only when organisation details exist in
     * prefs. Role extras cover tutor, student and parent only; guests get none here.
     */
    private void setupCleverTap() {
        System.out.println(" -- clever tap started: ");
        HashMap<String, Object> props = new HashMap<>();
        List<UserTrait> attributes = new ArrayList<>();
        UserBaseModel currentUserModel = getPresenter().getCurrentUserModel();
        props.put("Name", currentUserModel.getName());
        attributes.add(new UserTrait("name", currentUserModel.getName()));
        props.put("Email", currentUserModel.getEmail());
        attributes.add(new UserTrait("email", currentUserModel.getEmail()));
        props.put("Phone", currentUserModel.getMobile());
        attributes.add(new UserTrait("phone", currentUserModel.getMobile()));
        props.put("Identity", String.valueOf(currentUserModel.getId()));
        props.put("Photo", (currentUserModel.getImageUrl() == null) ? "" : currentUserModel.getImageUrl());
        if (getPresenter().getOrganizationDetailsFromPrefs() != null) {
            props.put("Org Code", getPresenter().getOrganizationDetailsFromPrefs().getOrgCode());
            attributes.add(new UserTrait("org_code", getPresenter().getOrganizationDetailsFromPrefs().getOrgCode()));
            props.put("Org Id", getPresenter().getOrganizationDetailsFromPrefs().getOrgId());
            attributes.add(new UserTrait("org_id", String.valueOf(getPresenter().getOrganizationDetailsFromPrefs().getOrgId())));
        }
        props.put("User Id", String.valueOf(currentUserModel.getId()));
        // UserTrait.UserId marks this trait as Survicate's user identifier rather than a plain
        // named trait.
        attributes.add(new UserTrait.UserId(String.valueOf(currentUserModel.getId())));
        props.put("User Type", String.valueOf(currentUserModel.getType()));
        attributes.add(new UserTrait("user_type", String.valueOf(currentUserModel.getType())));
        if (currentUserModel.getType() == AppConstants.UserRole.TUTOR.getValue()) {
            props.put("Tutor Id", String.valueOf(getPresenter().getTutorDetails().getTutorId()));
            props.put("isTutorPremium", String.valueOf(getPresenter().getTutorDetails().getPremiumType().contentEquals("premium")));
            attributes.add(new UserTrait("isTutorPremium", String.valueOf(getPresenter().getTutorDetails().getPremiumType().contentEquals("premium"))));
        } else if (currentUserModel.getType() == AppConstants.UserRole.STUDENT.getValue()) {
            props.put("Student Id", String.valueOf(getPresenter().getStudentDetails().getStudentId()));
        } else if (currentUserModel.getType() == AppConstants.UserRole.PARENT.getValue()) {
            props.put("Parent Id", String.valueOf(getPresenter().getParentDetails().getParentId()));
        }
        Survicate.setUserTraits(attributes);
        // The CleverTap instance may be null, so every push is guarded. The profile and the FCM
        // token are pushed only when the instance exists.
        if(AnalyticsManager.getInstance().getCleverTapInstance(this) != null) {
            AnalyticsManager.getInstance().getCleverTapInstance(this).pushProfile(props);
        }
        if(!TextUtils.isEmpty(getPresenter().getFcmToken()) && AnalyticsManager.getInstance().getCleverTapInstance(this) != null) {
            AnalyticsManager.getInstance().getCleverTapInstance(this).pushFcmRegistrationId(getPresenter().getFcmToken(), true);
        }
        // Fires the app_launch event after the traits are set, so any survey it triggers is
        // targeted with the current user's traits.
        Survicate.invokeEvent("app_launch");
    }

    /**
     * Every failure, including an uninitialised Firebase or a missing user model, is caught and
     * logged, so crash-reporting setup never blocks the home screen.
     */
    private void setupCrashlytics() {
        try {
            UserBaseModel userBaseModel = getPresenter().getCurrentUserModel();
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userBaseModel.getId()));
            FirebaseCrashlytics.getInstance().setCustomKey("User Id",userBaseModel.getId());
            FirebaseCrashlytics.getInstance().setCustomKey("User Name",userBaseModel.getName());
            FirebaseCrashlytics.getInstance().setCustomKey("User Mobile",userBaseModel.getMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("User Email",userBaseModel.getEmail());
            FirebaseCrashlytics.getInstance().setCustomKey("Org Code", getString(R.string.valmera_org_code));
            FirebaseAnalytics.getInstance(this).setUserProperty("user_type", String.valueOf(userBaseModel.getType()));
        } catch (Exception e) {
            AppLogger.e("Crashlytics not initialized !!");
            e.printStackTrace();
        }
    }

    /**
     * Applies only to tutors; for other user types it does nothing. initHome does not call it. The
     * premiumExpiry value is formatted as a day-month-year date, so the tutor details must carry a
     * non-null expiry.
     */
    public void setupIntercom() {
        if (getPresenter().getCurrentUserModel().getType() == AppConstants.UserRole.TUTOR.getValue()) {
            TutorLoginDetails tutorLocalDetails = getPresenter().getTutorDetails();
            Map<String, Object> userAttributes = new HashMap<>();
            userAttributes.put("Image", (tutorLocalDetails.getUser().getImageUrl() == null) ? "" : tutorLocalDetails.getUser().getImageUrl());
            if (getPresenter().getOrganizationDetailsFromPrefs() != null) {
                userAttributes.put("Org Code", getPresenter().getOrganizationDetailsFromPrefs().getOrgCode());
                userAttributes.put("Org Id", getPresenter().getOrganizationDetailsFromPrefs().getOrgId());
                userAttributes.put("Android App Link", getString(R.string.app_link_header) + getPackageName());
            }
            userAttributes.put("User Type", String.valueOf(tutorLocalDetails.getUser().getType()));
            userAttributes.put("Tutor Id", String.valueOf(getPresenter().getTutorDetails().getTutorId()));
            userAttributes.put("isTutorPremium", String.valueOf(getPresenter().getTutorDetails().getPremiumType().contentEquals("premium")));
            userAttributes.put("premiumExpiry", DateUtils.getFormattedDate(getPresenter().getTutorDetails().getPremiumExpiry().longValue(), getString(R.string.date_format_date_month_year)));
            UserAttributes.Builder builder = new UserAttributes.Builder()
                    .withUserId(String.valueOf(tutorLocalDetails.getUser().getId()))
                    .withEmail(tutorLocalDetails.getUser().getEmail())
                    .withName(tutorLocalDetails.getUser().getName())
                    .withPhone(tutorLocalDetails.getUser().getMobile())
                    .withCustomAttributes(userAttributes);

            // The identified user is registered first, and the attribute update is sent after it,
            // so the attributes attach to that user ID.
            Registration registration = Registration.create().withUserId(String.valueOf(tutorLocalDetails.getUser().getId()));
            Intercom.client().registerIdentifiedUser(registration);
            Intercom.client().updateUser(builder.build());
            if(!TextUtils.isEmpty(getPresenter().getFcmToken())) {
                // Passes the FCM token to Intercom, but only when it is non-empty, so Intercom can
                // deliver push messages.
                new IntercomPushClient().sendTokenToIntercom(getApplication(), getPresenter().getFcmToken());
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void setupSearchView() {

        try {
            // Looks up the SearchView's internal text field by its AppCompat id to recolour it
            // white. If the lookup fails, the error is logged and the rest of the search setup
            // still runs.
            EditText editText = searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The search icon does not search in place. It opens the full batches list instead.
        iv_search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseHomeActivity.this, AllBatchesActivity.class));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks the change as handled, but only when both a listener and an
                // adapter exist. The tab title tells the listener which page the filter applies
                // to.
                if (homeListener != null && pagerAdapter != null) {
                    String selectedTab = String.valueOf(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
                    homeListener.onSearchQuery(selectedTab, newText);
                    return true;
                }
                return false;
            }
        });

        // When the search view collapses, the placeholder label is shown again. Returning false
        // lets the SearchView run its own close behaviour as well.
        searchView.setOnCloseListener(() -> {
            tv_search_home.setVisibility(View.VISIBLE);
            return false;
        });

        // The placeholder is hidden only when the search view has actually expanded.
        searchView.setOnSearchClickListener(v -> {
            if (!searchView.isIconified())
                tv_search_home.setVisibility(View.GONE);
        });
    }

    /**
     * Empties the query without submitting it, then drops focus and collapses the view. Collapsing
     * fires the close listener, which shows the placeholder again.
     */
    public void clearSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }


    /**
     * Acts only when the server says an update is due. Below API 21, and whenever in-app updates
     * are disabled, a store dialog is shown if the server's version name differs from the
     * hard-coded current version. Otherwise the Play in-app flow starts, immediate when forced and
     * flexible when not.
     */
    public void checkForceUpdate(ForceUpdateModel.ForceUpdate update) {
        if (update.getToUpdate() == AppConstants.TriState.YES.getValue()) {
            if (Build.VERSION.SDK_INT < 21) {
                if (isVersionMismatch("1.4.25.2", update.getVersionName()))
                    showUpdateDialog(update);
            } else {
                if(update.isEnableInAppUpdate()) {
                    try {
                        startInAppUpdate(update.isForceUpdate());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else {
                    if(isVersionMismatch("1.4.25.2", update.getVersionName()))
                        showUpdateDialog(update);
                }
            }
        }
        // Runs whether or not an update was due. While the flag stays false, later onResume calls
        // skip fetchForceUpdateDetails.
        ValmeraApplication.isForeground = false;
    }

    private boolean isVersionMismatch(String oldVersion, String newVersion) {
        // Any difference counts as a mismatch, including an older server version. There is no
        // ordering comparison.
        return !oldVersion.contentEquals(newVersion);
    }

    /**
     * A single stored listener instance is needed so that showUpdateDownloadedDialog can
     * unregister the same object that was registered.
     */
    InstallStateUpdatedListener installStateListener = this::handleInstallStatus;

    private void startInAppUpdate(boolean isForceUpdate) {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            // Only flexible updates need install-state callbacks: the download runs in the
            // background and the app must offer a restart when it finishes. Immediate updates take
            // over the screen.
            if(!isForceUpdate)
                appUpdateManager.registerListener(installStateListener);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdate -> handleInAppUpdateState(isForceUpdate, appUpdate));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Starts the flow only when an update is available and Play allows the requested type. A
     * forced update clears the application's initialised flag before the full-screen flow starts.
     */
    private void handleInAppUpdateState(boolean isForceUpdate, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE)) {
            try {
                if(isForceUpdate)
                    ((ValmeraApplication) getApplication()).isInitialized = false;
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE, this, isForceUpdate ? UPDATE_REQUEST_CODE : UPDATE_REQUEST_CODE - 1);
            } catch (IntentSender.SendIntentException e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Runs from onResume. If an immediate update was interrupted, it is resumed. If a flexible
     * download finished while the app was away, the restart prompt is shown.
     */
    private void handleFlexibleUpdateState(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            //RESUME IMMEDIATE UPDATE
            ((ValmeraApplication) getApplication()).isInitialized = false;
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                CommonUtils.logException(e);
            }
        } else if (appUpdateInfo.installStatus()
                == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedDialog();
        }
    }

    /**
     * The dialog can be dismissed only when the update is not forced. For a forced update, the
     * only button leads to the store page.
     */
    private void showUpdateDialog(ForceUpdateModel.ForceUpdate update) {
        new AlertDialog.Builder(this)
                .setTitle(update.getTitle())
                .setMessage(update.getMessage())
                .setCancelable(!update.isForceUpdate())
                .setPositiveButton("Update", (dialogInterface, i) -> openAppLink())
                .create()
                .show();
    }

    private void openAppLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link_header) + getPackageName()));
        // The link is opened only when some app can handle it. This avoids
        // ActivityNotFoundException on devices without a matching browser or store.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Back first closes an open drawer. Next, if another bottom tab is selected, it returns to the
     * first configured tab. Only from the first tab does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer_layout.isDrawerOpen(GravityCompat.START))
                drawer_layout.closeDrawers();
            else {
                if (getTabs() != null && getTabs().size() > 0) {
                    try {
                        // Compares the selected item's screen name with the first tab's screen,
                        // ignoring case. If either tab has no matching ScreenTab, the exception is
                        // only logged and this back press does nothing.
                        if (!AppConstants.ScreenTab.getInstance(bottomNavigationView.getSelectedItemId()).getName().equalsIgnoreCase(getTabs().get(0).getScreen()))
                            bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance(getTabs().get(0).getScreen()).getValue());
                        else
                            super.onBackPressed();
                    } catch (Exception e) {
                        //Unable to find tab with screen name action
                        CommonUtils.logException(e);
                    }
                } else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            // Any other failure falls back to the default back behaviour, so back still works.
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        // This screen uses the presenter rather than a view model.
        return null;
    }

    public void onUserDetailsLoaded(UserLoginDetails userLoginDetails) {
        // The bell is shown to every non-guest user, and to guests only when the notification
        // panel is enabled. Its icon switches to the "new" variant when the unread count is above
        // zero.
        if (!getPresenter().isGuest() || getPresenter().isNotificationPanelEnabled())
            iv_notification_panel.setVisibility(View.VISIBLE);
        iv_notification_panel.setImageDrawable(CommonUtils.getDrawableWithTheme(getPresenter().getUnreadNotificationCount() > 0 ? R.drawable.ic_notification_bell_new : R.drawable.ic_notification_bell,this));
        // With no permission declaration configured, or one already accepted, setup continues at
        // once. Otherwise the declaration dialog must be accepted first.
        if (userLoginDetails.getPermissionAcceptance() == null)
            proceedAfterPermission();
        else {
            if (getPresenter().isPermissionAccepted())
                proceedAfterPermission();
            else {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_accept_permission, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                CustomScrollView scroll_view_msg = view.findViewById(R.id.scroll_view_msg);
                TextView tv_message = view.findViewById(R.id.tv_message);
                CheckBox cb_accept = view.findViewById(R.id.cb_accept);
                TextView tv_done = view.findViewById(R.id.tv_done);

                cb_accept.setText(userLoginDetails.getPermissionAcceptance().getButtonText());
                tv_title.setText(userLoginDetails.getPermissionAcceptance().getTitle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_message.setText(Html.fromHtml(userLoginDetails.getPermissionAcceptance().getMessage(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_message.setText(Html.fromHtml(userLoginDetails.getPermissionAcceptance().getMessage()));
                }
                // Posting waits until layout, so real heights are known. If the message is taller
                // than the scroll area, the checkbox stays hidden until the user scrolls to the
                // bottom.
                scroll_view_msg.post(() -> {
                    if (scroll_view_msg.getHeight() < (scroll_view_msg.getChildAt(0).getHeight() + scroll_view_msg.getPaddingTop() + scroll_view_msg.getPaddingBottom())) {
                        cb_accept.setVisibility(View.GONE);
                    } else {
                        cb_accept.setVisibility(View.VISIBLE);
                    }
                });
                scroll_view_msg.setOnBottomReachedListener(() -> {
                    cb_accept.setVisibility(View.VISIBLE);
                });
                // A forced declaration cannot be dismissed by back or by an outside tap, so the
                // user can move on only by accepting.
                AlertDialog acceptPermission = new AlertDialog.Builder(this)
                        .setCancelable(!userLoginDetails.getPermissionAcceptance().isForced())
                        .setView(view)
                        .create();
                try {
                    // A transparent window background lets the custom layout's own shape show. If
                    // the window is unavailable, the error is logged and the dialog is still
                    // shown.
                    acceptPermission.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                acceptPermission.show();
                // Done works only with the box ticked. Acceptance is saved before
                // proceedAfterPermission, so later loads skip the dialog.
                tv_done.setOnClickListener(v -> {
                    if (cb_accept.isChecked()) {
                        getPresenter().setPermissionAccepted(true);
                        acceptPermission.dismiss();
                        proceedAfterPermission();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please accept the declaration", Toast.LENGTH_SHORT).show();
                    }
                });
            }


        }
    }

    public abstract void proceedAfterPermission();

    public abstract ArrayList<BottomTabs> getTabs();

    /**
     * Listener for flexible updates: it waits for the download to finish, then offers a restart.
     */
    private void handleInstallStatus(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedDialog();
        }
    }

    /**
     * Unregistering first stops the install listener from raising the same prompt again. Restart
     * calls completeUpdate, which installs the downloaded update and restarts the app; Cancel
     * leaves it pending until the next resume check.
     */
    private void showUpdateDownloadedDialog() {
        if (appUpdateManager == null)
            appUpdateManager = AppUpdateManagerFactory.create(this);

        try {
            appUpdateManager.unregisterListener(installStateListener);
            new AlertDialog.Builder(this)
                    .setTitle("Update Downloaded")
                    .setMessage("Please restart app to update.")
                    .setCancelable(true)
                    .setPositiveButton("Restart", (dialogInterface, i) -> appUpdateManager.completeUpdate())
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume-time update check runs only while no update manager exists, which is normally
        // the first resume of this instance.
        if(appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleFlexibleUpdateState);
        }
        if (ValmeraApplication.isForeground)
            getPresenter().fetchForceUpdateDetails(getString(R.string.valmera_org_code), "1.4.25.2");
        getPresenter().registerDeviceToken(getString(R.string.valmera_org_code));
        getPresenter().fetchUserDetails();
        getPresenter().subscribeSocketEvents();
    }

    /**
     * Only the immediate-update code is handled. If the user backs out of a forced update, the
     * immediate flow starts again, so it cannot be skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                startInAppUpdate(true);
            }
        }
    }

    @OnClick(R.id.fab_home)
    public void onFabClicked() {
        onFabAction();
    }

    public abstract void onFabAction();

    /**
     * The presenter is detached before the activity is torn down, so it stops calling back into
     * the view. The null check covers a presenter that was never created.
     */
    @Override
    protected void onDestroy() {
        if (getPresenter() != null)
            getPresenter().onDetach();
        super.onDestroy();
    }

    /**
     * Shows a retry panel and hides the FAB. Retry restores them and hands the saved bundle and
     * class name back to the presenter. The offline-downloads button is shown to non-guests only.
     */
    @Override
    public void onBundleReceived(Bundle bundle, String className) {
        findViewById(R.id.b_offline).setVisibility(CommonUtilsKt.visibilityOf(!getPresenter().isGuest()));
        findViewById(R.id.ll_retry_layout).setVisibility(View.VISIBLE);
        fab_home.hide();
        findViewById(R.id.b_retry).setOnClickListener(v -> {
            fab_home.show();
            findViewById(R.id.ll_retry_layout).setVisibility(View.GONE);
            getPresenter().onStateUpdated(bundle, className);
        });
        findViewById(R.id.b_offline).setOnClickListener(v -> {
            HashMap<String, Object> analyticsMap = new HashMap<>();
            StoreEventTracker.Companion.trackOfflineDownloadClick(this, analyticsMap);
            startActivity(new Intent(this, OfflineDownloadActivity.class));
        });
    }

    /**
     * Returns the index of the first tab whose screen matches, ignoring case. Tabs with a null
     * screen are skipped. For tabs [home, chat, profile] and "CHAT", the result is 1. With no
     * match, the result is the last index; with an empty list, it is -1.
     */
    protected int findTabIndex(String screen, List<BottomTabs> tabs) {
        int position = -1;
        for (BottomTabs tab : tabs) {
            position++;
            if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase(screen))
                break;
        }
        return position;
    }

    /**
     * Tells the chat socket layer, through the application's chat helper, that the chat list has
     * been opened.
     */
    protected void openChatList() {
        GlobalSocketEvent e = new GlobalSocketEvent("chat", "chatListOpen");
        ((ValmeraApplication) getAppInstance()).getChatHelper().send(e);
    }
}
