/*
 * Shows a mobile-number form with a fixed country-code label and title. submit accepts exactly ten
 * digits and passes the number, inside a login deeplink, to DeeplinkRouter, which chooses the next
 * screen. The guest row appears only when the launching intent asks for it, and loginAsGuest
 * restarts the task at LoginLandingActivity. The terms text opens the terms URL in whichever app
 * handles ACTION_VIEW.
 */
package co.valmera.app.ui.common.checkUser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

/**
 * Asks for the user's mobile number to go on with the login (OTP) flow of the institute, or
 * offers the guest entry when the institute allows it.
 */
public class CheckUserActivity extends BaseActivity {

    @BindView(R.id.tv_org_name)
    TextView tvOrgName;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.et_mobile)
    EditText mobileNo;
    @BindView(R.id.tv_cc_initial)
    TextView tvCountryCode;
    @BindView(R.id.tv_title_mob_no)
    TextView title;
    @BindView(R.id.tv_terms_conditions)
    TextView tv_terms_conditions;
    @BindView(R.id.ll_footer)
    LinearLayout llFooter;
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.iv_login_type_icon)
    ImageView ivLoginTypeIcon;
    @BindView(R.id.cl_guest_login)
    ConstraintLayout guestLoginContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user);
        setUnbinder(ButterKnife.bind(this));
        tvOrgName.setText(R.string.app_name);
        tvCountryCode.setText("+91");
        title.setText("Enter your mobile number");
        tvFooter.setText("We will send you a one time password to verify it");
        // The extra defaults to false, so an intent that leaves it out hides the guest option.
        guestLoginContainer.setVisibility(getIntent().getBooleanExtra("param_guest_login_enabled", false) ? View.VISIBLE : View.GONE);
        tv_terms_conditions.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ui3_terms_url)))));
    }

    public void submit() {
        String mobile = mobileNo.getText().toString().trim();
        // The check runs after trimming, so outer spaces are allowed. "98765 43210" still fails,
        // because the inner space is not a digit, and so do nine or eleven digits.
        if (mobile.length() != 10 || !TextUtils.isDigitsOnly(mobile)) {
            mobileNo.setError("Enter a valid 10 digit mobile number");
            return;
        }
        hideKeyboard();
        // The screen name and the continue_with_prefilled marker tell DeeplinkRouter which flow to
        // open, and the number travels as the second parameter.
        DeeplinkModel login = new DeeplinkModel();
        login.setScreen("UTIL_LOGIN_REGISTRATION");
        login.setParamOne("continue_with_prefilled");
        login.setParamTwo(mobile);
        DeeplinkRouter.INSTANCE.handleDeeplink(this, login, null);
    }

    public void loginAsGuest() {
        // Clearing the task removes this screen and anything below it, so back does not return to
        // the number form.
        startActivity(new Intent(this, LoginLandingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
