/*
 * Connects SignupActivity's widget fields and click handlers to the inflated layout. The
 * constructor finds each view by ID, assigns it to the activity's field, and gives four views
 * listeners that call onChangeImageClicked, onDoneClicked, onBackClick and onCountryClick. Those
 * four views are kept in fields so unbind can remove their listeners. unbind also nulls every
 * widget field on the activity and may run only once.
 */
package co.valmera.app.ui.common.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class SignupActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as a bound flag: it becomes null once unbind has run.
     */
    private SignupActivity bindingTarget;

    private View imageClickView;
    private View doneButton;
    private View backButton;
    private View countryCodeButton;

    /**
     * Every lookup is required: findRequiredView throws if the layout lacks the ID, naming the
     * field or method in its message.
     */
    public SignupActivity_ViewBinding(SignupActivity target, View view) {
        this.bindingTarget = target;

        target.et_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_email = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.et_email, "field 'et_email'", EditText.class);
        target.et_mobile = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.et_mobile, "field 'et_mobile'", EditText.class);
        // The user image is both a field and a click target, so it is found once, cast, and given
        // the listener.
        View contEmail = butterknife.internal.Utils.findRequiredView(view, R.id.iv_user_image, "field 'imageViewUser' and method 'onChangeImageClicked'");
        target.imageViewUser = butterknife.internal.Utils.castView(contEmail, R.id.iv_user_image, "field 'imageViewUser'", CircularImageView.class);
        imageClickView = contEmail;
        // A debouncing listener ignores further taps until the current one has been handled, so a
        // quick double tap runs the handler once.
        contEmail.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChangeImageClicked();
            }
        });
        target.fbLogin = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.b_fb_login, "field 'fbLogin'", RelativeLayout.class);
        target.rl_seperator = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_seperator, "field 'rl_seperator'", RelativeLayout.class);
        target.tv_fb_connect = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_fb_connect, "field 'tv_fb_connect'", TextView.class);
        target.tv_terms_conditions = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);
        target.tv_cc_initial = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_cc_initial, "field 'tv_cc_initial'", TextView.class);
        target.ivMobileVerified = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_mobile_verified, "field 'ivMobileVerified'", ImageView.class);
        target.ivEmailVerified = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_email_verified, "field 'ivEmailVerified'", ImageView.class);

        // Done, back and country views are click targets only, with no field on the activity.
        View doneClick = butterknife.internal.Utils.findRequiredView(view, R.id.b_done, "method 'onDoneClicked'");
        doneButton = doneClick;
        doneClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDoneClicked();
            }
        });
        View backClick = butterknife.internal.Utils.findRequiredView(view, R.id.iv_back, "method 'onBackClick'");
        backButton = backClick;
        backClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });

        View ccClick = butterknife.internal.Utils.findRequiredView(view, R.id.ll_ccountry, "method 'onCountryClick'");
        countryCodeButton = ccClick;
        ccClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCountryClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignupActivity target = this.bindingTarget;
        // A second call fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.bindingTarget = null;

        target.et_name = null;
        target.et_email = null;
        target.et_mobile = null;
        target.imageViewUser = null;
        target.fbLogin = null;
        target.rl_seperator = null;
        target.tv_fb_connect = null;
        target.tv_terms_conditions = null;
        target.tv_cc_initial = null;
        target.ivMobileVerified = null;
        target.ivEmailVerified = null;

        // Each listener is removed before its view reference is dropped, so the views stop
        // referring back to the activity.
        this.imageClickView.setOnClickListener(null);
        this.imageClickView = null;

        this.doneButton.setOnClickListener(null);
        this.doneButton = null;

        this.backButton.setOnClickListener(null);
        this.backButton = null;

        this.countryCodeButton.setOnClickListener(null);
        this.countryCodeButton = null;
    }
}
