/*
 * Base class for the app's fragments: it keeps the host BaseActivity between onAttach and onDetach
 * and forwards loading, message, keyboard, network and session calls to it. While no such host is
 * attached, those calls do nothing or return null or false. onViewCreated hands the view to the
 * abstract setupViews, and onDestroy releases any Unbinder given through setUnbinder. Permission
 * requests show a PermissionsDialog of the missing permissions and, once the user confirms, run
 * the request; the results come back through onRequestPermissionsResult to the onPermissionHandled
 * and onPermissionsResult hooks. Many BaseView callbacks are left empty here for subclasses to
 * override.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import permissions.runtime.PermissionType;
import permissions.runtime.PermissionsRequest;
import permissions.runtime.PermissionUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.component.DaggerActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.ui.common.utils.dialog.PermissionsDialog;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Most recent dialog from showLoading; hideLoading and isLoading act only on this one
     * reference.
     */
    private ProgressDialog progressDialog;
    // Package-private: a protected Java field would shadow the `presenter` properties that Kotlin
    // subclasses declare. Subclasses reach it through getViewModelFactory().
    @Inject
    ViewModelFactory presenter;

    /**
     * Read and written only through isLoadingEnabled and setLoaded; nothing in this class uses it
     * to decide whether to show the dialog.
     */
    protected boolean loadingEnabled = false;
    /**
     * Set in onAttach only when the host is a BaseActivity and cleared in onDetach; every
     * delegating method checks it for null, so calls made while detached, or while hosted by
     * another activity type, are silently dropped.
     */
    private BaseActivity activity;
    /**
     * Set through setParentView; while it is null, enableTouch and disableTouch only log.
     */
    private ViewGroup parentView;
    /**
     * Plain flag for subclasses; enableTouch and disableTouch do not change it.
     */
    private boolean touchDisabled;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so subclasses get the fully created view; setupViews is the one
        // abstract method every fragment must supply.
        setupViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            // The host is told on each attach; a host of another type leaves activity null and
            // gets no call.
            activity.onPermissionsHandled();
        }
    }

    @Override
    public void showLoading() {
        // Cancels any dialog still showing before replacing the reference, so a second showLoading
        // does not leave the first dialog on screen with nothing pointing at it.
        hideLoading();
        progressDialog = CommonUtils.createProgressDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showMessage(String message, boolean isError) {
        if (activity != null) {
            activity.showSnackbar(message, isError);
        }
    }

    @Override
    public void onError(String message) {
        if (activity != null)
            activity.onError(message);
    }

    @Override
    public void showMessageRes(int msgID) {
        if (activity != null)
            activity.showSnackbarFromRes(msgID);
    }

    @Override
    public void showSnackbar(String message) {
        if (activity != null)
            activity.showSnackbarMessage(message);
    }

    @Override
    public void showSnackbarRes(int message) {
        if (activity != null)
            activity.showToastRes(message);
    }

    @Override
    public void showToast(String message) {
        if (activity != null)
            activity.showToast(message);
    }

    @Override
    public void onError(int resId) {
        if (activity != null)
            activity.onError(resId);
    }

    @Override
    public boolean isNetworkAvailable() {
        return activity != null && activity.isNetworkConnected();
    }

    @Override
    public void onDetach() {
        // Cleared before super, so no delegating call reaches the old host after the fragment
        // leaves it.
        activity = null;
        super.onDetach();
    }

    @Override
    public void hideKeyboard() {
        if (activity != null)
            activity.hideKeyboard();
    }

    public void dismissKeyboard() {
        if (activity != null)
            activity.hideKeyboard();
    }

    @Override
    public void onSessionExpired() {
        if (activity != null) {
            activity.navigateToLogin();
        }
    }

    public ActivityComponent createActivityComponent() {
        if (activity != null) {
            // Builds a new component on every call and returns null when detached, so callers must
            // check. The cast requires the application to be a ValmeraApplication.
            return DaggerActivityComponent.builder().appComponent(((ValmeraApplication) activity.getApplication()).getAppComponent())
                    .activityModule(new ActivityModule(activity))
                    .build();
        }
        return null;
    }

    @Override
    public Context getAppContext() {
        if (activity != null) {
            return activity.getAppContext();
        }
        return null;
    }

    @Override
    public Application getAppInstance() {
        if (activity != null) {
            return activity.getApplication();
        }
        return null;
    }

    protected abstract void setupViews(View view);

    /**
     * These hooks are empty here. requestPermissions calls onPermissionHandled with false on
     * cancel, and after a request it calls onPermissionHandled and then onPermissionsResult with
     * the four lists from the library.
     */
    public void onPermissionHandled(int requestCode, boolean isPermissionGranted) {}

    public void onPermissionsGranted() {}

    public void onPermissionsResult(int requestCode, ArrayList<PermissionType> permissionGranted, ArrayList<PermissionType> permissionDenied, ArrayList<PermissionType> permissionNeedExplanation, ArrayList<PermissionType> permissionPermanentDenied) {}


    /**
     * The dialog list is built only from permissions not yet granted. Paired types collapse to one
     * entry type, so requesting RECEIVE_SMS alone lists a SEND_SMS entry. Types outside the switch
     * are still requested but are not listed.
     */
    public void requestPermissions(final int requestCode, PermissionType... permissions) {
        ArrayList<Permissions> pendingPermissions = new ArrayList<>();
        for (PermissionType permission : permissions) {
            if (!hasPermission(permission.toString())) {
                switch (permission) {
                    case SEND_SMS:
                    case RECEIVE_SMS:
                        pendingPermissions.add(new Permissions(PermissionType.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                        break;
                    case CAMERA:
                        pendingPermissions.add(new Permissions(PermissionType.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                        break;
                    case WRITE_CONTACTS:
                    case READ_CONTACTS:
                        pendingPermissions.add(new Permissions(PermissionType.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                        break;
                    case RECORD_AUDIO:
                        pendingPermissions.add(new Permissions(PermissionType.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                        break;
                    case READ_EXTERNAL_STORAGE:
                    case WRITE_EXTERNAL_STORAGE:
                        pendingPermissions.add(new Permissions(PermissionType.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                        break;
                    default:
                        break;
                }
            }
        }

        // requireContext throws if the fragment is not attached. The dialog is shown even when the
        // pending list is empty.
        PermissionsDialog permissionsDialog = new PermissionsDialog(requireContext(), "Enable Permissions", pendingPermissions, new PermissionsDialog.PermissionsDialogListener() {
            @Override
            public void onDoneClicked() {
                // The request passes the full permissions array, including ones already granted,
                // not just the pending list. Below API 23 nothing is requested here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  // Marshmallow
                    PermissionsRequest.getInstance().withPermissions(permissions)
                            .setListener((permissionGranted, permissionDenied, permissionNeedExplanation, permissionPermanentDenied) ->
                                    handleResult(requestCode, permissionGranted, permissionDenied, permissionNeedExplanation, permissionPermanentDenied))
                            .request(BaseFragment.this);
            }

            @Override
            public void onCancelClicked() {
                onPermissionHandled(requestCode, false);
            }

            private void handleResult(int requestCode, ArrayList<PermissionType> permissionGranted, ArrayList<PermissionType> permissionDenied, ArrayList<PermissionType> permissionNeedExplanation, ArrayList<PermissionType> permissionPermanentDenied) {
                onPermissionHandled(requestCode, permissionGranted.size() == permissionPermanentDenied.size());
                onPermissionsResult(requestCode, permissionGranted, permissionDenied, permissionNeedExplanation, permissionPermanentDenied);
            }
        });
        permissionsDialog.show();
    }

    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true; // Before Marshmallow, permissions are granted at install time
        // The string is converted back to a PermissionType, so the argument must be a name that
        // fromString accepts; requireActivity throws while detached.
        return PermissionUtils.isGranted(requireActivity(), PermissionType.fromString(permission));
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroy() {
        // Releases the bindings handed in through setUnbinder or setUnBinder once the fragment
        // itself is destroyed.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void enableTouch() {
        // Enables every view in the group through ViewUtils; touchDisabled is left as it was.
        if (parentView != null)
            ViewUtils.setViewGroupEnabled(parentView, true);
        else {
            AppLogger.d("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void disableTouch() {
        // Disables every view in the group; as with enableTouch, the touchDisabled flag is not
        // updated.
        if (parentView != null)
            ViewUtils.setViewGroupEnabled(parentView, false);
        else {
            AppLogger.d("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }

    public void setTouchDisabled(boolean isTouchDisabled) {
        this.touchDisabled = isTouchDisabled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw system result to the permissions library, which is how the listener set
        // in requestPermissions gets its sorted lists.
        PermissionsRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onLeadCreated(CreateLeadResponse createLeadResponse) {
        // Opens the lead link in an app that handles ACTION_VIEW; a null data object or an empty
        // link shows a toast instead. startActivity throws ActivityNotFoundException if no app
        // handles the URI.
        if (createLeadResponse.getData() != null && !TextUtils.isEmpty(createLeadResponse.getData().getLead_link()))
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createLeadResponse.getData().getLead_link())));
        else
            showToast("Invalid lead link!");
    }

    @Override
    public void onSessionRefreshed() {

    }

    @Override
    public void onAccountUpdated() {

    }

    @Override
    public void onConfigUpdated() {

    }

    @Override
    public void clearAppData() {
        if (getBaseActivity() != null) {
            getBaseActivity().clearAppData();
        }
    }

    @Override
    public Integer getOrgId() {
        // Reads the org id from a string resource; Integer.valueOf throws NumberFormatException
        // unless it is a decimal integer, and getString throws while detached.
        return Integer.valueOf(getString(R.string.valmera_org_id));
    }

    @Override
    public void clearNotifications() {
        if (getBaseActivity() != null) {
            getBaseActivity().clearNotifications();
        }
    }

    @Override
    public void onSocketReconnected() {

    }

    @Override
    public void onGlobalSocketEvent(GlobalSocketEvent globalSocketEvent) {

    }

    @Override
    public void onFeeSettingsReceived(FeeSettingsModel feeSettingsModel) {

    }

    @Override
    public void onBundleReceived(Bundle bundle, String text) {

    }

    @Override
    public void onModuleTypesReceived(ArrayList<String> moduleTypes) {

    }

    @Override
    public void onTabsReceived(ArrayList<String> tabsList) {

    }

    @Override
    public void showSnackbarFromRes(int resId) {
        if (activity != null)
            activity.showSnackbarFromRes(resId);
    }

    /**
     * Alias kept for the BaseView interface; it behaves exactly like showSnackbar.
     */
    @Override
    public void showSnackbarMessage(String message) {
        showSnackbar(message);
    }

    @Override
    public void showToastRes(int resId) {
        if (activity != null)
            activity.showToastRes(resId);
    }

    public void showMessage(String message) {
        showSnackbar(message);
    }

    @Override
    public boolean isNetworkConnected() {
        // Same result as isNetworkAvailable, so it is false while detached.
        return isNetworkAvailable();
    }

    @Override
    public void navigateToLogin() {
        // Goes through onSessionExpired, so a subclass that overrides that method also changes
        // this one.
        onSessionExpired();
    }

    @Override
    public void saveBlockedPackages(ArrayList<String> blockedPackages) {
        if (activity != null)
            activity.saveBlockedPackages(blockedPackages);
    }

    @Override
    public void saveCmsPackages(ArrayList<String> packages) {
        if (activity != null)
            activity.saveCmsPackages(packages);
    }

    /**
     * Returns the injected factory; it stays null until something injects this fragment.
     */
    public ViewModelFactory getViewModelFactory() {
        return presenter;
    }

    /** The host activity's component; null while detached. */
    public ActivityComponent getActivityComponent() {
        return activity != null ? activity.getActivityComponent() : null;
    }

    /**
     * Same component as getActivityComponent; no separate fragment component is built.
     */
    public ActivityComponent getFragmentComponent() {
        return getActivityComponent();
    }

    /**
     * Alias for setUnbinder.
     */
    public void setUnBinder(Unbinder unbinder) {
        setUnbinder(unbinder);
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    /**
     * Despite its name, this sets loadingEnabled, the same flag that isLoadingEnabled returns.
     */
    public void setLoaded(boolean loaded) {
        this.loadingEnabled = loaded;
    }

}
