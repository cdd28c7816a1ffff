/*
 * Connects a CheckUserActivity to the views in a source hierarchy and wires two click handlers,
 * then undoes all of it on unbind. The constructor looks up each required view by id and assigns
 * it to the matching field on the activity. It also keeps the done and guest-login buttons so
 * their listeners can be removed later. unbind may run only once: it drops the target first, then
 * nulls every field and detaches both listeners.
 */
package co.valmera.app.ui.common.checkUser;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class CheckUserActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private CheckUserActivity target;

    /**
     * Kept only so that unbind can remove the listener installed on the done button.
     */
    private View doneView;

    private View guestLoginView;

    public CheckUserActivity_ViewBinding(final CheckUserActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'tvOrgName'", TextView.class);
        // Bound as a plain View, so no type check is made for the divider.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.mobileNo = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mobileNo'", EditText.class);
        target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_cc_initial, "field 'tvCountryCode'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_mob_no, "field 'title'", TextView.class);
        target.tv_terms_conditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);
        target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
        target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
        target.ivLoginTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_type_icon, "field 'ivLoginTypeIcon'", ImageView.class);
        target.guestLoginContainer = Utils.findRequiredViewAsType(source, R.id.cl_guest_login, "field 'guestLoginContainer'", ConstraintLayout.class);
        View view;
        // The description names the method the click will call, for the error raised when the
        // button is missing.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'submit'");
        doneView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // dispatched, so a rapid double tap calls submit only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_guest_login, "method 'loginAsGuest'");
        guestLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginAsGuest();
            }
        });
    }

    @Override
    public void unbind() {
        CheckUserActivity target = this.target;
        // A second call fails loudly instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOrgName = null;
        target.divider = null;
        target.mobileNo = null;
        target.tvCountryCode = null;
        target.title = null;
        target.tv_terms_conditions = null;
        target.llFooter = null;
        target.tvFooter = null;
        target.ivLoginTypeIcon = null;
        target.guestLoginContainer = null;

        // Each anonymous listener captures the activity, so removing them stops the buttons from
        // holding a reference to it.
        doneView.setOnClickListener(null);
        doneView = null;
        guestLoginView.setOnClickListener(null);
        guestLoginView = null;
    }
}
