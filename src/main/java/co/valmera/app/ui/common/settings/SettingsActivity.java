/*
 * Shows the settings screen and turns each control into a call on the injected presenter, which
 * holds the stored preferences and performs logout. onCreate binds the views and attaches the
 * presenter. It then either starts logout at once when the intent asks for it, or sets up the
 * guest or sign-out buttons and asks the presenter for organisation details. Toggles, toolbar and
 * the sign-out dialog are set up in setupViews, which runs only when onViewRefresh is called. The
 * update callbacks re-read stored values into the switches.
 */
package co.valmera.app.ui.common.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity implements SettingsView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_notification_settings)
    RelativeLayout rl_notification_settings;
    @BindView(R.id.sw_notification_sound)
    SwitchCompat sw_notification_sound;
    @BindView(R.id.sw_notification_vibrate)
    SwitchCompat sw_notification_vibrate;
    @BindView(R.id.sw_notification_sms)
    SwitchCompat sw_notification_sms;
    @BindView(R.id.sw_notification_email)
    SwitchCompat sw_notification_email;
    @BindView(R.id.sw_store)
    SwitchCompat sw_store;
    @BindView(R.id.sw_group_study)
    SwitchCompat sw_group_study;
    @BindView(R.id.sw_pip)
    SwitchCompat sw_pip;
    @BindView(R.id.rlLoader)
    RelativeLayout rlLoader;
    @BindView(R.id.ll_contact_us)
    LinearLayout ll_contact_us;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_rate_us)
    LinearLayout ll_rate_us;
    @BindView(R.id.tv_sign_out)
    TextView tv_sign_out;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    @BindView(R.id.tv_custom_grading)
    TextView tv_custom_grading;
    @BindView(R.id.tv_terms_conditions)
    TextView tv_terms_conditions;
    @BindView(R.id.iv_contact_us)
    ImageView iv_contact_us;
    @BindView(R.id.tv_contact_us)
    TextView tv_contact_us;
    @BindView(R.id.divider_contact_us)
    View divider_contact_us;
    @BindView(R.id.bt_sign_up)
    Button btSignUp;

    /**
     * Set by getActivityComponent().inject in setupPresenter and null before that, which is why
     * onDestroy checks it.
     */
    @Inject
    SettingsPresenter<SettingsView> presenter;

    /**
     * Assigned only in showSignOutDialog, which runs from setupViews, so it is null until
     * onViewRefresh has been called at least once; each refresh replaces it with a new dialog.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setupPresenter, because ButterKnife.bind looks up the
        // annotated views in it.
        setContentView(R.layout.activity_settings);
        setupPresenter();
        // With the logout extra the screen only shows the loader and starts logout immediately,
        // skipping the guest check and fetchOrgDetails.
        if (getIntent().hasExtra("PARAM_LOG_OUT")) {
            rlLoader.setVisibility(View.VISIBLE);
            presenter.logout();
        } else {
            rlLoader.setVisibility(View.GONE);
            // Guests get a sign-up button in place of sign out; each branch shows one of the two
            // and hides the other.
            if (presenter.isGuest()) {
                btSignUp.setVisibility(View.VISIBLE);
                tv_sign_out.setVisibility(View.GONE);
                btSignUp.setOnClickListener(view -> {
                    openLoginRegistration(view);
                });
            } else {
                btSignUp.setVisibility(View.GONE);
                tv_sign_out.setVisibility(View.VISIBLE);
            }
            // setupViews is not called here, so toggles, toolbar and the sign-out dialog are set
            // up only when onViewRefresh is called.
            presenter.fetchOrgDetails();
        }
    }

    private void openLoginRegistration(View view) {
        // Builds a deeplink to the login and registration screen with a fixed first parameter and
        // hands it to DeeplinkRouter under the guest role.
        DeeplinkModel deepLinkModel = new DeeplinkModel();
        deepLinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deepLinkModel.setParamOne("level_0");
        DeeplinkRouter.INSTANCE.handleDeeplink(this, deepLinkModel, AppConstants.UserRole.GUEST.getValue());
    }

    private void setupPresenter() {
        // Order matters: binding fills the view fields, injection sets presenter, and only then
        // can onAttach hand this activity to the presenter as its view.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // No view model is used here; the screen's state comes from the presenter.
        return null;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on every onViewRefresh, so it may run more than once; each run re-reads stored values,
     * rebuilds the sign-out dialog and replaces the switch listeners.
     */
    private void setupViews() {
        setupToolbar();
        setupTermsText();
        // Builds the sign-out dialog and its listener without showing it; onSignOutClicked is what
        // shows it.
        showSignOutDialog();

        // Checked states are set before the listeners below are attached, so filling in stored
        // values on the first run does not call the presenter setters. On a repeat run the earlier
        // listeners are still attached here and fire if a value changes.
        sw_notification_sms.setChecked(presenter.isSmsNotificationEnabled());
        sw_notification_email.setChecked(presenter.isEmailNotificationEnabled());
        // The store switch is checked from the stored account type but shown or hidden from the
        // stored student id, both compared with TriState.YES.
        sw_store.setChecked(presenter.getStoredAccountType() == AppConstants.TriState.YES.getValue());
        sw_group_study.setChecked(presenter.getStoredParentId() == AppConstants.TriState.YES.getValue());
        sw_pip.setChecked(presenter.isPipEnabled());
        // Puts the navigate-next icon at the end of the custom grading text; the zeros mean no
        // drawable on the other three sides.
        tv_custom_grading.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_navigate_next_black, 0);
        sw_notification_sms.setOnCheckedChangeListener((buttonView, isChecked) -> onSmsToggled(buttonView, isChecked));
        sw_notification_email.setOnCheckedChangeListener((buttonView, isChecked) -> onEmailToggled(buttonView, isChecked));
        sw_store.setOnCheckedChangeListener((buttonView, isChecked) -> onStoreToggled(buttonView, isChecked));
        sw_group_study.setOnCheckedChangeListener((buttonView, isChecked) -> onGroupStudyToggled(buttonView, isChecked));
        sw_pip.setOnCheckedChangeListener((buttonView, isChecked) -> onPipToggled(buttonView, isChecked));
        // The version is a fixed literal placed on a second line under the word Version.
        tv_app_version.setText(String.format("Version \n%s", "1.4.25.2"));

        if (presenter.getStoredStudentId() == AppConstants.TriState.YES.getValue()) {
            sw_store.setVisibility(View.VISIBLE);
        } else {
            sw_store.setVisibility(View.GONE);
        }

        // Only TriState.INVALID hides group study; YES and any other stored value show it, though
        // it is checked only for YES.
        if (presenter.getStoredParentId() == AppConstants.TriState.INVALID.getValue()) {
            sw_group_study.setVisibility(View.GONE);
        } else {
            sw_group_study.setVisibility(View.VISIBLE);
        }

        // Custom grading needs both isTutor and isPremiumTutor to be true.
        if (presenter.isTutor() && presenter.isPremiumTutor()) {
            tv_custom_grading.setVisibility(View.VISIBLE);
        } else {
            tv_custom_grading.setVisibility(View.GONE);
        }

        // Picture-in-picture needs Android O or later and the device's picture-in-picture feature;
        // otherwise the switch is hidden and its stored value is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            sw_pip.setVisibility(View.VISIBLE);
        } else {
            sw_pip.setVisibility(View.GONE);
        }

        // From Android O on, sound and vibration are managed through the system notification channel settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rl_notification_settings.setVisibility(View.VISIBLE);
            sw_notification_sound.setVisibility(View.GONE);
            sw_notification_vibrate.setVisibility(View.GONE);
        } else {
            rl_notification_settings.setVisibility(View.GONE);
            sw_notification_sound.setVisibility(View.VISIBLE);
            sw_notification_vibrate.setVisibility(View.VISIBLE);

            // Below Android O the in-app sound and vibrate switches replace the system settings
            // row, and only here are their values and listeners set.
            sw_notification_sound.setChecked(presenter.isSoundEnabled());
            sw_notification_vibrate.setChecked(presenter.isVibrateEnabled());
            sw_notification_sound.setOnCheckedChangeListener((buttonView, isChecked) -> onSoundToggled(buttonView, isChecked));
            sw_notification_vibrate.setOnCheckedChangeListener((buttonView, isChecked) -> onVibrateToggled(buttonView, isChecked));
        }

        if (presenter.isTutor()) {
            ll_contact_us.setVisibility(View.VISIBLE);
            divider_contact_us.setVisibility(View.VISIBLE);

            // Premium tutors see this row relabelled unless the org code resource equals this
            // literal. onContactUsClicked tests the same condition to pick its target, so the two
            // must change together.
            if (presenter.isPremiumTutor() && !getString(R.string.valmera_org_code).equals("clp")) {
                iv_contact_us.setImageResource(R.drawable.ic_user);
                tv_contact_us.setText("Reg. Users");
            }
        } else {
            ll_contact_us.setVisibility(View.GONE);
            divider_contact_us.setVisibility(View.GONE);
        }
    }

    private void onSmsToggled(CompoundButton buttonView, boolean isChecked) {
        presenter.setSmsNotification(isChecked);
    }

    private void onEmailToggled(CompoundButton buttonView, boolean isChecked) {
        presenter.setEmailNotification(isChecked);
    }

    /**
     * The analytics event is sent before the presenter stores the new value; the group study
     * handler below follows the same pattern.
     */
    private void onStoreToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppConstants.trackEvent(this, "Content store on");
        } else {
            AppConstants.trackEvent(this, "Content store off");
        }
        presenter.setStoreEnabled(isChecked);
    }

    private void onGroupStudyToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppConstants.trackEvent(this, "Group study on");
        } else {
            AppConstants.trackEvent(this, "Group study off");
        }
        presenter.setGroupStudyEnabled(isChecked);
    }

    private void onPipToggled(CompoundButton buttonView, boolean isChecked) {
        presenter.setPipEnabled(isChecked);
    }

    private void onSoundToggled(CompoundButton buttonView, boolean isChecked) {
        presenter.setSoundEnabled(isChecked);
    }

    private void onVibrateToggled(CompoundButton buttonView, boolean isChecked) {
        presenter.setVibrateEnabled(isChecked);
    }

    @OnClick(R.id.rl_notification_settings)
    public void notificationClicked() {
        // The positive button leads to the system notification settings and the negative button
        // does nothing. The row is made visible only on Android O and above, where that settings
        // action exists.
        new MessageDialog(this, 3, R.drawable.ic_notification_popup,
                "Notification Settings", "You can change sound and vibration settings of the notifications", "GO TO SETTINGS",
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int dialogIdentifier) {
                        // The extras name this package and a notification channel id; the system
                        // page opened is the one for that channel.
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "co.valmera.se.notifications_default");
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClicked(int dialogIdentifier) {
                    }
                },
                false, "", true).show();
    }

    @OnClick(R.id.tv_custom_grading)
    public void openCustomGradingSetting() {
        startActivity(new Intent(this, CustomGradingActivity.class));
    }

    private void showSignOutDialog() {
        // A new dialog is created on each call. The listener reads the confirmDialog field, so it
        // always dismisses the latest instance.
        confirmDialog = ConfirmDialog.newInstance("Cancel", "Sign Out", "Sign out from " + getString(R.string.app_name) + " ?", null);
        confirmDialog.setListener(new ConfirmDialogListener() {

            @Override
            public void onCancelClicked() {
                confirmDialog.dismiss();
            }

            // Confirming shows a toast, starts logout through the presenter and then dismisses the
            // dialog.
            @Override
            public void onConfirmClicked() {
                showToast("Signing out...");
                presenter.logout();
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Disconnects the application's chat helper first, then calls the presenter's forceLogout with
     * false.
     */
    @Override
    public void onLogoutComplete() {
        ((ValmeraApplication) getApplication()).getChatHelper().disconnect();
        presenter.forceLogout(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupToolbar, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ll_contact_us)
    public void onContactUsClicked() {
        // Premium tutors outside the excluded org code open the registered-users screen and log
        // two analytics events; everyone else goes to support chat.
        if (presenter.isTutor() && presenter.isPremiumTutor() && !getString(R.string.valmera_org_code).equals("clp")) {
            AppConstants.logIntercomEvent("Regd. Users Click");
            AppConstants.pushAnalyticsEvent(this, "Regd. Users Click");
            startActivity(new Intent(this, DeleteUserActivity.class));
        } else {
            openSupportChat();
        }
    }

    private void openSupportChat() {
        // Picks the chat library by the stored role value rather than isTutor. The tutor role gets
        // the Intercom messenger, and all other roles get Freshchat conversations filtered to the
        // support tag under the app name.
        if (presenter.getUserRole() == AppConstants.UserRole.TUTOR.getValue()) {
            Intercom.client().displayMessenger();
        } else {
            List<String> list = new ArrayList<>();
            list.add("support");
            Freshchat.showConversations(this, new ConversationOptions().filterByTags(list, getString(R.string.app_name)));
        }
    }

    @OnClick(R.id.ll_share)
    public void onShareClicked() {
        if (presenter.isTutor()) {
            AppConstants.logIntercomEvent("Share from settings click tutor");
            AppConstants.pushAnalyticsEvent(this, "Share from settings click tutor");
        } else {
            AppConstants.pushAnalyticsEvent(this, "Share from settings click student/parent");
        }
        // The shared text ends with app_link_header followed directly by the package name; for
        // example, a header "X/" and package "a.b" give "X/a.b".
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, "Download our " + getString(R.string.app_name)
                        + " app from play store: "
                        + getString(R.string.app_link_header) + getPackageName())
                .setType("text/plain");
        // resolveActivity returns null when no app can handle the intent; skipping startActivity
        // then avoids an ActivityNotFoundException, and the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_rate_us)
    public void onRateUsClicked() {
        // Tutors log through trackEvent and everyone else through pushAnalyticsEvent, with the
        // same event name.
        if (presenter.isTutor()) {
            AppConstants.trackEvent(this, "Rate us click");
        } else {
            AppConstants.pushAnalyticsEvent(this, "Rate us click");
        }
        // Opens the same header-plus-package string used in the share text, with ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                getString(R.string.app_link_header) + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_sign_out)
    public void onSignOutClicked() {
        try {
            // If showing the dialog throws, which includes a null dialog before setupViews has
            // run, logout starts right away without confirmation and the stack trace is printed.
            confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
        } catch (Exception ex) {
            presenter.logout();
            ex.printStackTrace();
        }
    }

    private void setupTermsText() {
        try {
            // If this string has fewer than 18 characters, the setSpan call below throws and the
            // catch prints it. The text view then keeps whatever it showed before.
            SpannableString ss = new SpannableString(getString(R.string.settings_tnc));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonUtils.openWebUrl(SettingsActivity.this, "https://app.example/termsOfUse.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link styling, then forces an underline and the accent
                    // colour.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorAccent));
                }
            };

            // Only the first 18 characters of the text act as the link
            ss.setSpan(clickableSpan, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_terms_conditions.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
            // Hides the highlight the span would otherwise show while pressed.
            tv_terms_conditions.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the stored SMS flag. If it differs from the switch, setChecked also runs the
     * listener from setupViews, which passes the value to the presenter again.
     */
    @Override
    public void updateSmsToggle() {
        sw_notification_sms.setChecked(presenter.isSmsNotificationEnabled());
    }

    @Override
    public void updateEmailToggle() {
        sw_notification_email.setChecked(presenter.isEmailNotificationEnabled());
    }

    @Override
    public void updateStoreToggle() {
        // Uses the same tests as setupViews: account type for the store switch and, below, parent
        // id for group study.
        sw_store.setChecked(presenter.getStoredAccountType() == AppConstants.TriState.YES.getValue());
    }

    @Override
    public void updateGroupStudyToggle() {
        sw_group_study.setChecked(presenter.getStoredParentId() == AppConstants.TriState.YES.getValue());
    }

    @Override
    public void onViewRefresh() {
        // All view setup beyond onCreate is deferred to this callback.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // presenter is null if the activity is destroyed before injection ran. Detaching before
        // super.onDestroy lets the presenter drop this view first.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
