/*
 * Exposes the OTP screen's entry field, verify button and text views as final fields. bind
 * resolves each required id in order through find, which throws on the first one absent, and only
 * then calls the private constructor. The inflate overloads inflate fragment_otp, attach it when
 * asked, and pass the root to bind. Each instance wraps one inflated root, which getRoot returns
 * unchanged.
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

/** View binding of R.layout.fragment_otp: one field per view OtpFragment uses. */
public final class FragmentOtpBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final EditText etEnterOtp;

    @NonNull
    public final View ivOrSign;

    @NonNull
    public final LoadingButton llVerifyOtp;

    @NonNull
    public final TextView tvEnterNumberEmail;

    @NonNull
    public final TextView tvErrorInfo;

    @NonNull
    public final TextView tvLoginHeading;

    @NonNull
    public final TextView tvResendCta;

    @NonNull
    public final TextView tvRetryViaCall;

    @NonNull
    public final TextView tvSendAgain;

    private FragmentOtpBinding(@NonNull View rootView, @NonNull EditText etEnterOtp, @NonNull View ivOrSign, @NonNull LoadingButton llVerifyOtp, @NonNull TextView tvEnterNumberEmail, @NonNull TextView tvErrorInfo, @NonNull TextView tvLoginHeading, @NonNull TextView tvResendCta, @NonNull TextView tvRetryViaCall, @NonNull TextView tvSendAgain) {
        this.rootView = rootView;
        this.etEnterOtp = etEnterOtp;
        this.ivOrSign = ivOrSign;
        this.llVerifyOtp = llVerifyOtp;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvErrorInfo = tvErrorInfo;
        this.tvLoginHeading = tvLoginHeading;
        this.tvResendCta = tvResendCta;
        this.tvRetryViaCall = tvRetryViaCall;
        this.tvSendAgain = tvSendAgain;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOtpBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached by inflate itself; addView does it when the flag is true, and
        // a null parent with a true flag throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view id the layout lacks. */
    @NonNull
    public static FragmentOtpBinding bind(@NonNull View rootView) {
        // Nine lookups in field order. For example, if both et_enter_otp and tv_send_again are
        // missing, the exception names et_enter_otp.
        EditText etEnterOtp = find(rootView, R.id.et_enter_otp, "et_enter_otp");
        View ivOrSign = find(rootView, R.id.iv_or_sign, "iv_or_sign");
        LoadingButton llVerifyOtp = find(rootView, R.id.ll_verify_otp, "ll_verify_otp");
        TextView tvEnterNumberEmail = find(rootView, R.id.tv_enter_number_email, "tv_enter_number_email");
        TextView tvErrorInfo = find(rootView, R.id.tv_error_info, "tv_error_info");
        TextView tvLoginHeading = find(rootView, R.id.tv_login_heading, "tv_login_heading");
        TextView tvResendCta = find(rootView, R.id.tv_resend_cta, "tv_resend_cta");
        TextView tvRetryViaCall = find(rootView, R.id.tv_retry_via_call, "tv_retry_via_call");
        TextView tvSendAgain = find(rootView, R.id.tv_send_again, "tv_send_again");
        // Reached only when all nine views were found.
        return new FragmentOtpBinding(rootView, etEnterOtp, ivOrSign, llVerifyOtp, tvEnterNumberEmail, tvErrorInfo, tvLoginHeading, tvResendCta, tvRetryViaCall, tvSendAgain);
    }

    private static <T extends View> T find(View rootView, int id, String name) {
        // T is inferred from the variable in bind, so the type check happens at that assignment. A
        // view of another class there throws ClassCastException instead of the
        // NullPointerException below.
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the resource id name exactly as bind passed it.
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
