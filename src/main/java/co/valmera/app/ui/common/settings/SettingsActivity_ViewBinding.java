/*
 * Connects SettingsActivity's layout to its fields. The constructor looks up each required view by
 * id and assigns it to the matching activity field. For six clickable views it also keeps the view
 * here and installs a listener that forwards to the activity's handler. unbind nulls every field,
 * then removes and drops the six listeners; it may run only once per instance. A failed lookup or
 * cast throws during construction with a message quoting the description string, so layout ids and
 * field names must stay in step.
 */
package co.valmera.app.ui.common.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SettingsActivity_ViewBinding implements Unbinder
{
    /**
     * Nulled first in unbind; a null value means the bindings were already cleared, and a second
     * unbind throws.
     */
    private SettingsActivity target;

    /**
     * The six View fields hold the clickable views so unbind can remove their listeners after the
     * activity fields are cleared.
     */
    private View notificationSettingsView;

    private View contactUsView;

    private View shareView;

    private View rateUsView;

    private View signOutView;

    private View customGradingView;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View view)
    {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // Looked up once as a plain View, then cast into the field and given the click listener;
        // the description names both uses for the error message.
        View notificationSettings = Utils.findRequiredView(view, R.id.rl_notification_settings, "field 'rl_notification_settings' and method 'notificationClicked'");

        target.rl_notification_settings = Utils.castView(notificationSettings, R.id.rl_notification_settings, "field 'rl_notification_settings'", RelativeLayout.class);

        this.notificationSettingsView = notificationSettings;

        // ButterKnife's debouncing listener ignores further clicks, on this or any other debounced
        // view, until the main thread re-enables it after the current click, so a fast double tap
        // calls notificationClicked once.
        notificationSettings.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.notificationClicked();
            }
        });

        // Views without click handlers are found and cast in one call, and unbind only needs to
        // null their fields.
        target.sw_notification_sound = Utils.findRequiredViewAsType(view, R.id.sw_notification_sound, "field 'sw_notification_sound'", SwitchCompat.class);

        target.sw_notification_vibrate = Utils.findRequiredViewAsType(view, R.id.sw_notification_vibrate, "field 'sw_notification_vibrate'", SwitchCompat.class);

        target.sw_notification_sms = Utils.findRequiredViewAsType(view, R.id.sw_notification_sms, "field 'sw_notification_sms'", SwitchCompat.class);

        target.sw_notification_email = Utils.findRequiredViewAsType(view, R.id.sw_notification_email, "field 'sw_notification_email'", SwitchCompat.class);

        target.sw_store = Utils.findRequiredViewAsType(view, R.id.sw_store, "field 'sw_store'", SwitchCompat.class);

        target.sw_group_study = Utils.findRequiredViewAsType(view, R.id.sw_group_study, "field 'sw_group_study'", SwitchCompat.class);

        target.sw_pip = Utils.findRequiredViewAsType(view, R.id.sw_pip, "field 'sw_pip'", SwitchCompat.class);

        target.rlLoader = Utils.findRequiredViewAsType(view, R.id.rlLoader, "field 'rlLoader'", RelativeLayout.class);

        // Contact us, share, rate us, sign out and custom grading below follow the same pattern:
        // look up, cast into the field, keep the view, attach a forwarding listener.
        View contactUs = Utils.findRequiredView(view, R.id.ll_contact_us, "field 'll_contact_us' and method 'onContactUsClicked'");

        target.ll_contact_us = Utils.castView(contactUs, R.id.ll_contact_us, "field 'll_contact_us'", LinearLayout.class);

        this.contactUsView = contactUs;

        contactUs.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onContactUsClicked();
            }
        });

        View share = Utils.findRequiredView(view, R.id.ll_share, "field 'll_share' and method 'onShareClicked'");

        target.ll_share = Utils.castView(share, R.id.ll_share, "field 'll_share'", LinearLayout.class);

        this.shareView = share;

        share.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onShareClicked();
            }
        });

        View rateUs = Utils.findRequiredView(view, R.id.ll_rate_us, "field 'll_rate_us' and method 'onRateUsClicked'");

        target.ll_rate_us = Utils.castView(rateUs, R.id.ll_rate_us, "field 'll_rate_us'", LinearLayout.class);

        this.rateUsView = rateUs;

        rateUs.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onRateUsClicked();
            }
        });

        View signOut = Utils.findRequiredView(view, R.id.tv_sign_out, "field 'tv_sign_out' and method 'onSignOutClicked'");

        target.tv_sign_out = Utils.castView(signOut, R.id.tv_sign_out, "field 'tv_sign_out'", TextView.class);

        this.signOutView = signOut;

        signOut.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onSignOutClicked();
            }
        });

        target.tv_app_version = Utils.findRequiredViewAsType(view, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);

        View customGrading = Utils.findRequiredView(view, R.id.tv_custom_grading, "field 'tv_custom_grading' and method 'openCustomGradingSetting'");

        target.tv_custom_grading = Utils.castView(customGrading, R.id.tv_custom_grading, "field 'tv_custom_grading'", TextView.class);

        this.customGradingView = customGrading;

        customGrading.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.openCustomGradingSetting();
            }
        });

        target.tv_terms_conditions = Utils.findRequiredViewAsType(view, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);

        target.iv_contact_us = Utils.findRequiredViewAsType(view, R.id.iv_contact_us, "field 'iv_contact_us'", ImageView.class);

        target.tv_contact_us = Utils.findRequiredViewAsType(view, R.id.tv_contact_us, "field 'tv_contact_us'", TextView.class);

        // divider_contact_us is declared as a plain View, so no cast is needed.
        target.divider_contact_us = Utils.findRequiredView(view, R.id.divider_contact_us, "field 'divider_contact_us'");

        target.btSignUp = Utils.findRequiredViewAsType(view, R.id.bt_sign_up, "field 'btSignUp'", Button.class);
    }

    @Override
    public void unbind()
    {
        SettingsActivity target = this.target;

        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before anything else, so if a later step throws, another unbind still
        // reports the bindings as cleared.
        this.target = null;

        // Nulling the activity fields leaves those views unreachable from the activity; the
        // handlers in SettingsActivity must not run after this.
        target.toolbar = null;

        target.rl_notification_settings = null;

        target.sw_notification_sound = null;

        target.sw_notification_vibrate = null;

        target.sw_notification_sms = null;

        target.sw_notification_email = null;

        target.sw_store = null;

        target.sw_group_study = null;

        target.sw_pip = null;

        target.rlLoader = null;

        target.ll_contact_us = null;

        target.ll_share = null;

        target.ll_rate_us = null;

        target.tv_sign_out = null;

        target.tv_app_version = null;

        target.tv_custom_grading = null;

        target.tv_terms_conditions = null;

        target.iv_contact_us = null;

        target.tv_contact_us = null;

        target.divider_contact_us = null;

        target.btSignUp = null;

        // Removing each listener releases the anonymous class that holds the activity; the view
        // reference is dropped right after.
        this.notificationSettingsView.setOnClickListener(null);

        this.notificationSettingsView = null;
        
        this.contactUsView.setOnClickListener(null);

        this.contactUsView = null;
        
        this.shareView.setOnClickListener(null);

        this.shareView = null;
        
        this.rateUsView.setOnClickListener(null);

        this.rateUsView = null;
        
        this.signOutView.setOnClickListener(null);

        this.signOutView = null;
        
        this.customGradingView.setOnClickListener(null);

        this.customGradingView = null;
    }
}
