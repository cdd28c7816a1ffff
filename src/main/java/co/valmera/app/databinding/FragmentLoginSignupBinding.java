/*
 * Holds final handles to the login/sign-up fragment's views. Instances come only from bind, which
 * looks up each required view through find and fails on the first one missing, so every public
 * field is non-null once construction succeeds. The inflate overloads inflate the layout, attach
 * it if asked, and delegate to bind. It does not implement ViewBinding; getRoot is its own method.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.app.ui.common.view.LoadingButton;
import co.valmera.se.R;

/** View binding of R.layout.fragment_login_signup: one field per view LoginSignupFragment uses. */
public final class FragmentLoginSignupBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final LoadingButton btnProceed;

    @NonNull
    public final View divider;

    @NonNull
    public final EditText etMobile;

    @NonNull
    public final TextView tvCcInitial;

    @NonNull
    public final TextView tvEnterNumberEmail;

    @NonNull
    public final TextView tvErrorInfo;

    @NonNull
    public final TextView tvLoginHeading;

    @NonNull
    public final TextView tvTermsConditions;

    private FragmentLoginSignupBinding(@NonNull View rootView, @NonNull LoadingButton btnProceed, @NonNull View divider, @NonNull EditText etMobile, @NonNull TextView tvCcInitial, @NonNull TextView tvEnterNumberEmail, @NonNull TextView tvErrorInfo, @NonNull TextView tvLoginHeading, @NonNull TextView tvTermsConditions) {
        this.rootView = rootView;
        this.btnProceed = btnProceed;
        this.divider = divider;
        this.etMobile = etMobile;
        this.tvCcInitial = tvCcInitial;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvErrorInfo = tvErrorInfo;
        this.tvLoginHeading = tvLoginHeading;
        this.tvTermsConditions = tvTermsConditions;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginSignupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root receives no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginSignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so inflate returns the layout's root rather than
        // parent. Attachment is done afterwards by addView, which throws NullPointerException if
        // the flag is true and parent is null.
        View root = inflater.inflate(R.layout.fragment_login_signup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view id the layout lacks. */
    @NonNull
    public static FragmentLoginSignupBinding bind(@NonNull View rootView) {
        // Lookups run in field order. For example, if both et_mobile and tv_login_heading are
        // missing, the exception names et_mobile.
        LoadingButton btnProceed = find(rootView, R.id.btn_proceed, "btn_proceed");
        View divider = find(rootView, R.id.divider, "divider");
        EditText etMobile = find(rootView, R.id.et_mobile, "et_mobile");
        TextView tvCcInitial = find(rootView, R.id.tv_cc_initial, "tv_cc_initial");
        TextView tvEnterNumberEmail = find(rootView, R.id.tv_enter_number_email, "tv_enter_number_email");
        TextView tvErrorInfo = find(rootView, R.id.tv_error_info, "tv_error_info");
        TextView tvLoginHeading = find(rootView, R.id.tv_login_heading, "tv_login_heading");
        TextView tvTermsConditions = find(rootView, R.id.tv_terms_conditions, "tv_terms_conditions");
        // Reached only when all eight views were found.
        return new FragmentLoginSignupBinding(rootView, btnProceed, divider, etMobile, tvCcInitial, tvEnterNumberEmail, tvErrorInfo, tvLoginHeading, tvTermsConditions);
    }

    private static <T extends View> T find(View rootView, int id, String name) {
        // findViewById searches the root and its descendants and returns the first match. T is
        // inferred from the variable the caller assigns to, so a view of the wrong class throws
        // ClassCastException at that assignment in bind, not here.
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message ends with the resource id name passed by bind, for example "Missing
            // required view with ID: et_mobile".
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
