/*
 * Common base for the app's screens: it builds the per-activity dependency graph and injects
 * fields in onCreate. It then shows a blocking warning on emulated, rooted or shared-folder
 * devices, starts analytics when enabled, watches device-health results and listens for finished
 * downloads. View-model actions reach the activity through one LiveData observer, and handleAction
 * maps them onto overridable BaseView hooks: errors become dismissible snackbars, progress drives
 * the loading dialog and logout opens the login screen. Logout events from an application-level
 * stream are followed from onCreate to onDestroy. Deeplink events from a second stream are
 * followed from onResume to onPause, and each one is posted back to the server. Permission
 * requests first show an explanation dialog and ask the system only after the user confirms.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;

import butterknife.Unbinder;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.cloudmessaging.handle.DeeplinkEvent;
import co.valmera.app.cloudmessaging.handle.LogoutEvent;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.safetynet.DeviceAttestationData;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.component.DaggerActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.utils.dialog.PermissionsDialog;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeviceHealthManager;
import co.valmera.app.utils.NetworkUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import logging.core.Logger;
import permissions.runtime.PermissionType;
import permissions.runtime.PermissionUtils;
import permissions.runtime.PermissionsRequest;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    static {
        // Runs once when the class loads, so vector drawables from resources work in every
        // subclass before any of them inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Inject
    DataManager dataManager;
    @Inject
    SchedulerProvider schedulerProvider;
    /**
     * Used only by startUxCam to start a session and attach user details.
     */
    @Inject
    UxcamAnalytics attestationHelper;
    @Inject
    protected ViewModelFactory viewModelFactory;
    /**
     * Built lazily by showDeveloperSettingsDialog and then reused, so repeated calls never stack
     * dialogs.
     */
    protected AlertDialog settingsDialog;
    private ActivityComponent activityComponent;
    /**
     * Replaced on each showLoading; hideLoading cancels only the latest instance.
     */
    private ProgressDialog loadingDialog;
    private Snackbar snackbar;
    private Unbinder unbinder;
    /**
     * Target of enableTouch and disableTouch; onCreate sets it from the content view.
     */
    private ViewGroup parentView;
    Disposable logoutEventDisposable;
    /**
     * Set by the first LogoutEvent and never cleared, so this activity opens the logout screen at
     * most once.
     */
    private boolean loggingOut = false;
    Disposable deeplinkEventDisposable;
    /**
     * Holds only the most recent deeplink API call, which onPause disposes.
     */
    Disposable deeplinkApiDisposable;
    private BroadcastReceiver downloadReceiver;
    /**
     * Kept as a single instance because onResume calls LiveData.observe again on every resume.
     * With the same observer and owner that call returns without adding anything. A new method
     * reference each time would register a fresh observer and deliver every action once more.
     */
    private final Observer<BaseViewModel.Companion.Action> actionObserver = this::handleAction;

    /**
     * Maps each view-model action onto its hook, so subclasses change behaviour by overriding the
     * hooks rather than this method. Progress(true) shows the loading dialog and Progress(false)
     * hides it. FeeSettingsLoaded calls onPreResponse before passing the model on, and a
     * LeadCreated with a null response is dropped. ClearData clears notifications, while
     * ResetSession calls clearAppData. Any other action type only logs a warning.
     */
    private void handleAction(BaseViewModel.Companion.Action action) {
        if (action instanceof BaseViewModel.Companion.Action.ShowError) {
            onError(((BaseViewModel.Companion.Action.ShowError) action).getMsg());
        } else if (action instanceof BaseViewModel.Companion.Action.RetryAction) {
            BaseViewModel.Companion.Action.RetryAction retryAction = (BaseViewModel.Companion.Action.RetryAction) action;
            onBundleReceived(retryAction.getSavedBundle(), retryAction.getSavedKey());
        } else if (action instanceof BaseViewModel.Companion.Action.ShowMessage) {
            showToast(((BaseViewModel.Companion.Action.ShowMessage) action).getMsg());
        } else if (action instanceof BaseViewModel.Companion.Action.Logout) {
            navigateToLogin();
        } else if (action instanceof BaseViewModel.Companion.Action.ClearData) {
            clearNotifications();
        } else if (action instanceof BaseViewModel.Companion.Action.ResetSession) {
            clearAppData();
        } else if (action instanceof BaseViewModel.Companion.Action.Progress) {
            if (((BaseViewModel.Companion.Action.Progress) action).isLoading()) {
                showLoading();
            } else {
                hideLoading();
            }
        } else if (action instanceof BaseViewModel.Companion.Action.FeeSettingsLoaded) {
            onPreResponse();
            onFeeSettingsLoaded(((BaseViewModel.Companion.Action.FeeSettingsLoaded) action).getFeeSettingsModel());
        } else if (action instanceof BaseViewModel.Companion.Action.FeeFetchFailed) {
            onDialogHidden();
        } else if (action instanceof BaseViewModel.Companion.Action.LeadCreated) {
            CreateLeadResponse response = ((BaseViewModel.Companion.Action.LeadCreated) action).getLeadResponse();
            if (response != null) {
                onLeadCreated(response);
            }
        } else if (action instanceof BaseViewModel.Companion.Action.OrgDetailsLoaded) {
            onViewRefresh();
        } else if (action instanceof BaseViewModel.Companion.Action.BlockedPackages) {
            saveBlockedPackages(((BaseViewModel.Companion.Action.BlockedPackages) action).getBlockedPackages());
        } else if (action instanceof BaseViewModel.Companion.Action.ShowWarning) {
            showSnackbarMessage(((BaseViewModel.Companion.Action.ShowWarning) action).getMsg());
        } else if (action instanceof BaseViewModel.Companion.Action.SocketEventReceived) {
            onSocketEvent(((BaseViewModel.Companion.Action.SocketEventReceived) action).getGlobalSocketEvent());
        } else {
            Logger.w("WARNING: Unrecognised Action Received in BaseActivity");
        }
    }


    /**
     * Returns true when any build marker matches or the secure Android ID is null. The last term
     * needs both BRAND and DEVICE to start with "generic", because && binds tighter than ||. For
     * example, a FINGERPRINT beginning "generic/" is enough on its own.
     */
    public static boolean isEmulator(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT)
                || deviceId == null
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
    }

    /**
     * Checks three things in order: test-keys build tags (skipped on emulators), the Superuser.apk
     * file (checked on every device) and the su binary (skipped on emulators). So an emulator with
     * test-keys counts as rooted only if Superuser.apk exists.
     */
    public static boolean isRooted(Context context) {

        // get from build info
        boolean isEmulator = isEmulator(context);
        String buildTags = android.os.Build.TAGS;
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // check if /system/app/Superuser.apk is available
        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return true;
        }

        // check if the su binary is present
        return !isEmulator && new File("/system/xbin/su").exists();
    }

    /**
     * True only when a windows/BstSharedFolder directory exists under the external storage root,
     * joined with the platform separator.
     */
    public static boolean hasBstSharedFolder() {
        File bstFolder = new File(Environment.getExternalStorageDirectory().toString()
                + File.separatorChar + "windows" + File.
                separatorChar + "BstSharedFolder");
        return bstFolder.exists();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the activity component on top of the application's component. inject must run
        // before dataManager, schedulerProvider or the view-model factory are used below or in
        // subclasses.
        activityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build();
        activityComponent.inject(this);

        // setStatusBarColor exists only from API 21 and takes effect only once system-bar
        // backgrounds are drawn and translucent status is cleared, hence the two flag changes
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Touch toggling uses this content view; enableTouch and disableTouch only log if it was
        // never set.
        setParentView((ViewGroup) getView());

        // Logout events from the application-wide handler are followed for the whole life of the
        // activity, until onDestroy disposes this subscription; stream errors go to
        // logLogoutError.
        logoutEventDisposable = ((ValmeraApplication) getApplicationContext()).getNotificationHandler().toObservable().subscribe(this::onLogoutEvent, BaseActivity::logLogoutError);

        // The dialog cannot be cancelled and its button finishes the activity. onCreate still
        // carries on past it, so analytics, the health check and the download receiver are set up
        // anyway.
        if (isDeviceCompromised()) {
            new AlertDialog.Builder(this)
                    .setTitle("Warning!")
                    .setMessage("This app don't work with emulator or rooted device.")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        }
        // UxCam starts only when the stored flag equals the YES tri-state value.
        if (dataManager.getUxCamEnabled() == AppConstants.TriState.YES.getValue())
            startUxCam();

        // Observes lifecycle-bound LiveData, so results stop arriving once the activity is
        // destroyed.
        verifyDeviceHealth();
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Subclasses get the download id in onDownloadStatus and can match it against their own
        // request.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the default when the extra is missing, and such broadcasts are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == -1) {
                    return;
                }
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // If no row matches the id, for example because the download was removed, it is
                // reported as STATUS_FAILED with a null path and URI.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        // Turns the local URI into an absolute file path. If parsing throws, the
                        // exception is printed and no status is reported for this download.
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        File file;
                        try {
                            file = new File(Uri.parse(uriString).getPath());
                            onDownloadStatus(downloadId, status, file.getAbsolutePath(), Uri.parse(uriString));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than successful is reported as STATUS_FAILED rather
                        // than as its own value.
                        onDownloadStatus(downloadId, DownloadManager.STATUS_FAILED, null, null);
                    }
                } else {
                    onDownloadStatus(downloadId, DownloadManager.STATUS_FAILED, null, null);
                }
            }
        };
        // A registration failure is only printed and leaves downloadReceiver set, so the
        // unregister in onDestroy may also throw and be caught there.
        try {
            registerReceiver(downloadReceiver, filter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens the settings screen with the PARAM_LOG_OUT extra instead of logging out here; other
     * events on the stream are ignored.
     */
    private void onLogoutEvent(Object object) throws Exception {
        if (object instanceof LogoutEvent && !loggingOut) {
            loggingOut = true;
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("PARAM_LOG_OUT", "");
            startActivity(intent);
        }
    }

    /**
     * Wraps only the message, so the original stack trace is not logged.
     */
    private static void logLogoutError(Throwable throwable) throws Exception {
        CommonUtils.logException(new Exception(throwable.getMessage()));
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public Application getAppInstance() {
        return getApplication();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reports the notification click to the push SDK before normal handling. A failure there
        // is logged and never stops super.onNewIntent.
        try {
            com.clevertap.android.sdk.CleverTapAPI.getDefaultInstance(BaseActivity.this).pushNotificationClickedEvent(intent.getExtras());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Besides the default handling, results are passed to PermissionsRequest, the library used
        // by requestPermissions.
        PermissionsRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Empty by default; receives the four lists from a request made through requestPermissions.
     */
    public void onPermissionsResult(int requestCode, ArrayList<PermissionType> granted, ArrayList<PermissionType> denied, ArrayList<PermissionType> permanentlyDenied, ArrayList<PermissionType> notAsked) {

    }

    /**
     * Empty by default; gets false on cancel, otherwise the outcome computed in handleResult.
     */
    public void onPermissionStateChanged(int requestCode, boolean granted) {

    }

    /**
     * Shows an explanation dialog first. The system request runs only after Done, and it is given
     * the full permissions array exactly as passed.
     */
    public void requestPermissions(final int requestCode, PermissionType... permissions) {

        final PermissionType[] perms = permissions;

        // Only permissions not yet granted get an entry, and each read/write pair shares one
        // entry. Passing both READ_ and WRITE_EXTERNAL_STORAGE while neither is granted adds the
        // storage entry twice. Types not listed in the switch add nothing, and the dialog is shown
        // even if the list ends up empty.
        final ArrayList<Permissions> permissionsToShow = new ArrayList<>();
        for (PermissionType permission : perms) {
            if (!isPermissionGranted(permission.toString())) {
                switch (permission) {
                    case CAMERA:
                        permissionsToShow.add(new Permissions(PermissionType.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                    case READ_EXTERNAL_STORAGE:
                        permissionsToShow.add(new Permissions(PermissionType.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permissionsToShow.add(new Permissions(PermissionType.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permissionsToShow.add(new Permissions(PermissionType.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                        break;
                    case RECORD_AUDIO:
                        permissionsToShow.add(new Permissions(PermissionType.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                        break;
                }
            }
        }

        PermissionsDialog dialog = new PermissionsDialog(this, "Enable Permissions", permissionsToShow, new PermissionsDialog.PermissionsDialogListener() {
            @Override
            public void onCancelClicked() {
                // Cancelling reports a denied state and never reaches the system prompt.
                onPermissionStateChanged(requestCode, false);
            }

            @Override
            public void onDoneClicked() {
                // runtime permissions are only requested on API 23 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On older versions Done therefore fires neither onPermissionStateChanged nor
                    // onPermissionsResult.
                    PermissionsRequest.getInstance()
                            .withPermissions(perms)
                            .setListener((permissionsGranted, permissionsDenied, permissionsDeniedForever, permissionsAsked) ->
                                    handleResult(requestCode, permissionsGranted, permissionsDenied, permissionsDeniedForever, permissionsAsked))
                            .request(BaseActivity.this);
                }

            }

            // Reports granted when the granted list is as long as the last list the listener
            // passes, its permissionsAsked argument. For example, 2 granted of 2 gives true and 1
            // of 2 gives false. Both hooks get the same requestCode.
            private void handleResult(int requestCode, ArrayList granted, ArrayList denied, ArrayList permanentlyDenied, ArrayList notAsked) {
                onPermissionStateChanged(requestCode, granted.size() == notAsked.size());
                onPermissionsResult(requestCode, granted, denied, permanentlyDenied, notAsked);
            }
        });
        dialog.show();
    }

    /**
     * Before API 23 permissions are granted at install, so the check short-circuits to true.
     * Otherwise the string is turned back into a PermissionType for the library check.
     */
    public boolean isPermissionGranted(String requestedPermission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                PermissionUtils.isGranted(this, PermissionType.fromString(requestedPermission));

    }

    @Override
    public void showLoading() {
        // Hiding first means a second showLoading does not leave the older dialog on screen when
        // the field is overwritten.
        hideLoading();
        loadingDialog = CommonUtils.createProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was ever created or it is already gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void showSnackbarFromRes(int resId) {
        showSnackbarMessage(getString(resId));
    }

    @Override
    public void showSnackbarMessage(String message) {
        // Delegates to CommonUtils, anchored on the content view, unlike showSnackbar(String,
        // boolean), which keeps its own indefinite Snackbar.
        CommonUtils.showSnackbar(this, findViewById(android.R.id.content), message);
    }

    @Override
    public void showToastRes(int msgId) {
        showToast(getString(msgId));
    }

    @Override
    public void showToast(String message) {
        CommonUtils.showToast(this, message);
    }

    protected abstract BaseViewModel getViewModel();

    public void showSnackbarRes(int resId, boolean shouldDismiss) {
        showSnackbar(getString(resId), shouldDismiss);
    }

    /**
     * The snackbar is LENGTH_INDEFINITE, so without shouldDismiss there is no button. It then
     * stays until dismissSnackbar or the next showSnackbar call.
     */
    public void showSnackbar(String message, boolean shouldDismiss) {
        dismissSnackbar();
        snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        if (shouldDismiss) {
            snackbar.setAction("DISMISS", this::onSnackbarActionClick);
        }
        snackbar.show();
    }

    private void onSnackbarActionClick(View view) {
        dismissSnackbar();
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onError(int resId) {
        onError(getString(resId));
    }

    @Override
    public void onError(String message) {
        // A null message falls back to the default API error text; either way the snackbar offers
        // DISMISS.
        if (message != null) {
            showSnackbar(message, true);
        } else {
            showSnackbar(getString(R.string.api_default_error), true);
        }
    }

    /**
     * Enables or disables every view under parentView through ViewUtils.
     */
    public void enableTouch() {
        if (parentView != null)
            ViewUtils.setViewGroupEnabled(parentView, true);
        else
            AppLogger.logException("call setParentView() before using enable/disableTouch() methods");
    }

    public void disableTouch() {
        if (parentView != null)
            ViewUtils.setViewGroupEnabled(parentView, false);
        else
            AppLogger.logException("call setParentView() before using enable/disableTouch() methods");
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    public void setUp() {

    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    @Override
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void navigateToLogin() {
        // Finishing right after starting takes this screen off the back stack, so Back does not
        // return to it.
        startActivity(LoginLandingActivity.Companion.createIntent(this));
        finish();
    }

    /**
     * Empty default hooks follow; subclasses override only the ones they need.
     */
    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onPreResponse() {

    }

    @Override
    public void onDialogHidden() {

    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {

    }

    @Override
    public void onBundleReceived(Bundle data, String key) {

    }

    /**
     * Called from the download receiver with a file path and URI on success, or with STATUS_FAILED
     * and nulls otherwise.
     */
    protected void onDownloadStatus(Long downloadId, int status, String filePath, Uri uri) {

    }

    @Override
    public void onViewRefresh() {

    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    protected void onDestroy() {
        // Releases view bindings, the logout subscription and the download receiver before
        // super.onDestroy. If the receiver was never registered, unregister throws and the
        // exception is printed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (logoutEventDisposable != null && !logoutEventDisposable.isDisposed()) {
            logoutEventDisposable.dispose();
        }
        try {
            if (downloadReceiver != null)
                unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Returns the framework's content frame, which is the parent of whatever layout the subclass
     * sets.
     */
    private View getView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onLeadCreated(CreateLeadResponse response) {
        // Opens the lead link in whatever app handles ACTION_VIEW for it; a missing data block or
        // an empty link shows a toast instead.
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getLead_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getData().getLead_link())));
        } else {
            showToast("Invalid lead link!");
        }
    }

    @Override
    public Integer getOrgId() {
        // The org id is kept as a string resource and parsed on each call, so a non-numeric value
        // throws NumberFormatException.
        return Integer.valueOf(getString(R.string.valmera_org_id));
    }

    @Override
    public void clearNotifications() {
        // cancelAll removes only this app's notifications.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancelAll();
    }

    @Override
    public void clearAppData() {
        ((ValmeraApplication) getApplication()).resumeDownloads();
    }

    @Override
    public void saveBlockedPackages(ArrayList<String> blockedPackagesList) {
        // Stored as a JSON array string under "packages" in the private blocked_packages file, so
        // [a.b, c.d] becomes ["a.b","c.d"] and a null list is written as "null". apply writes
        // asynchronously.
        SharedPreferences prefs = getSharedPreferences("blocked_packages", MODE_PRIVATE);
        Gson gson = new Gson();
        String packagesArray = gson.toJson(blockedPackagesList);
        prefs.edit().putString("packages", packagesArray).apply();
    }

    /** The blocked-packages list arrived; it is kept like any other. */
    public void onBlockedPackagesFetched(ArrayList<String> blockedPackages) {
        saveBlockedPackages(blockedPackages);
    }

    @Override
    public void saveCmsPackages(ArrayList<String> packagesList) {
        // Uses the same preferences file as saveBlockedPackages but the cmsPackages key, so the
        // two lists do not overwrite each other.
        SharedPreferences prefs = getSharedPreferences("blocked_packages", MODE_PRIVATE);
        String packagesArray = new Gson().toJson(packagesList);
        prefs.edit().putString("cmsPackages", packagesArray).apply();
    }

    @Override
    public void onSocketEvent(GlobalSocketEvent event) {
        // The default only logs; subclasses override it to act on global socket events.
        Logger.v("GSE received");
    }

    protected boolean isAdbEnabled() {
        // ADB_ENABLED lives in Settings.Global from API 17, and earlier versions are treated as
        // disabled. The value is read with default 0, and enabled means it equals the YES
        // tri-state value.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == AppConstants.TriState.YES.getValue();
        }
        return false;
    }

    protected void showDeveloperSettingsDialog() {
        // Created once with a button that opens developer options and finishes this activity;
        // later calls only re-show it if it is hidden.
        if (settingsDialog == null) {
            settingsDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(R.string.label_content_dialog)
                    .setPositiveButton("Go To Setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            finish();
                        }
                    })
                    .create();
        }
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    protected void dismissSettingsDialog() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
    }

    protected boolean isDeviceCompromised() {
        // Short-circuits, so the root and shared-folder checks run only when the emulator check is
        // false.
        return isEmulator(this) || isRooted(this) || hasBstSharedFolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both subscriptions are renewed on every resume. onPause drops the deeplink ones again,
        // so deeplinks are handled only while this activity is in the foreground.
        subscribeToCloudEvents();
        observeActions();
    }

    private void observeActions() {
        BaseViewModel viewModel = getViewModel();
        // A subclass whose getViewModel returns null gets no action handling at all.
        if (viewModel != null) {
            viewModel.observeActions().observe(this, actionObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deeplinkEventDisposable != null && !deeplinkEventDisposable.isDisposed()) {
            deeplinkEventDisposable.dispose();
        }
        // Disposing the API call too cancels a deeplink post still in flight when the screen
        // pauses.
        if (deeplinkApiDisposable != null && !deeplinkApiDisposable.isDisposed()) {
            deeplinkApiDisposable.dispose();
        }
    }

    private void subscribeToCloudEvents() {
        // Uses the application's secondary notification handler, separate from the logout stream
        // followed since onCreate; errors are only logged.
        deeplinkEventDisposable = ((ValmeraApplication) getApplicationContext()).getSecondaryNotificationHandler().toObservable().subscribe(this::onCloudEvent, BaseActivity::logDeeplinkError);
    }

    private void onCloudEvent(Object notificationEvent) throws Exception {
        // Events other than DeeplinkEvent are ignored.
        if (notificationEvent instanceof DeeplinkEvent) {
            handleDeeplink(((DeeplinkEvent) notificationEvent).getDeeplink());
        }
    }

    private static void logDeeplinkError(Throwable throwable) throws Exception {
        CommonUtils.logException(new Exception(throwable.getMessage()));
    }

    /**
     * Posts the deeplink with the stored auth token on the io scheduler. Each new event replaces
     * deeplinkApiDisposable, so onPause disposes only the latest call.
     */
    private void handleDeeplink(DeeplinkModel deeplink) {
        // the response and any error are ignored
        deeplinkApiDisposable = dataManager.sendDeeplinkEvent(dataManager.getAuthToken(), buildDeeplinkPayload(deeplink))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    /**
     * Returns the injected factory, or null if called before onCreate has injected it.
     */
    public ViewModelFactory getVmFactory() {
        return viewModelFactory;
    }

    /** The logged-in user's mobile number, as stored at login (e.g. "+919845012345"). */
    public String getUserPhone() {
        return dataManager.getUserMobile();
    }

    public String getStoredString() {
        return dataManager.getStoredString();
    }

    /**
     * Builds {"deeplink": {"screen": …, "paramOne": …, …, "paramTracking": …}}, copying the
     * model's six fields under fixed keys.
     */
    private JsonObject buildDeeplinkPayload(DeeplinkModel deeplink) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("screen", deeplink.getScreen());
        jsonObject.addProperty("paramOne", deeplink.getParamOne());
        jsonObject.addProperty("paramTwo", deeplink.getParamTwo());
        jsonObject.addProperty("paramThree", deeplink.getParamThree());
        jsonObject.addProperty("paramFour", deeplink.getParamFour());
        jsonObject.addProperty("paramTracking", deeplink.getParamTracking());

        JsonObject payload = new JsonObject();
        payload.add("deeplink", jsonObject);

        return payload;
    }

    /**
     * Starts the session before setting user details; onCreate calls it only when the stored flag
     * allows.
     */
    public void startUxCam() {
        attestationHelper.startSession();
        attestationHelper.setUserDetails(this);
    }

    protected void verifyDeviceHealth() {
        // The LiveData is reached through DeviceHealthManager's companion, so every activity built
        // on this base observes the same result stream.
        DeviceHealthManager.Companion.getAttestationLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onDeviceHealthResult((DeviceAttestationData) o);
            }

            private void onDeviceHealthResult(DeviceAttestationData data) {
                // A null result means no verdict yet and is ignored.
                if (data == null)
                    return;
                // Only the EMULATOR status triggers the dialog; any other status lets the app keep
                // running.
                if (data.getVerificationStatus() == AppConstants.VerificationStatus.EMULATOR.getValue()) {
                    new AlertDialog.Builder(BaseActivity.this)
                            .setTitle("Warning!")
                            .setMessage("Device health check verification failed.")
                            .setCancelable(false)
                            .setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finishAffinity closes this task's activities, then
                                    // System.exit ends the process.
                                    finishAffinity();
                                    System.exit(0);
                                }
                            })
                            .create().show();
                }
            }
        });
    }

    /**
     * Goes to the CommonUtils snackbar, not the indefinite one of the two-argument overload.
     */
    @Override
    public void showSnackbar(String message) {
        showSnackbarMessage(message);
    }

    /**
     * Delegates to showSnackbarFromRes, as does showSnackbarRes below.
     */
    @Override
    public void showMessageRes(int resId) {
        showSnackbarFromRes(resId);
    }

    @Override
    public void showSnackbarRes(int resId) {
        showSnackbarFromRes(resId);
    }

    /**
     * Delegates to isNetworkConnected.
     */
    @Override
    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * Delegates to setUnbinder; onDestroy unbinds the stored binder.
     */
    public void setUnBinder(Unbinder unbinder) {
        setUnbinder(unbinder);
    }

    /** Hook called by each BaseFragment as it attaches to this activity. */
    public void onPermissionsHandled() {
    }

}
