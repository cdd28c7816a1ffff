/*
 * Lets a user pick a role (student, parent or tutor) after login details have been gathered, then
 * continues signup. onCreate rejects launches that lack the identifier, the OTP token, a session
 * id or a usable login type. It then copies the session extras into fields, binds the views,
 * injects and attaches the presenter, and preselects student. Each role tile updates the shared
 * type field and redraws all three tiles. Next either hands tutor signup to the presenter or
 * starts the onboarding screen with the session extras. When parent login is unavailable, the
 * choice is skipped and student is sent on at once.
 */
package co.valmera.app.ui.common.signupType;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class SignUpTypeActivity extends BaseActivity implements SignUpTypeView {

    @BindView(R.id.rl_student)
    RelativeLayout rl_student;

    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;

    @BindView(R.id.rl_tutor)
    RelativeLayout rl_tutor;

    @BindView(R.id.iv_student)
    ImageView iv_student;

    @BindView(R.id.iv_parent)
    ImageView iv_parent;

    @BindView(R.id.iv_tutor)
    ImageView iv_tutor;

    @Inject
    SignUpTypePresenter<SignUpTypeView> presenter;
    /**
     * Stays null unless the launch intent carried a country list, and it is forwarded only when
     * present.
     */
    private ArrayList<CountryResponse> countries;
    private String enteredMobileNumberOrEmail;
    private String otp;
    private long sessionId;
    /**
     * These tri-state flags hold AppConstants.TriState values. The defaults here remain only when
     * onCreate exits early, because otherwise each one is overwritten from the intent with its own
     * fallback.
     */
    private int startedByGuest = AppConstants.TriState.NO.getValue();
    private int logInType = 0;
    private int isRetryViaCallEnabled = AppConstants.TriState.NO.getValue();
    private int isMobileVerificationRequired = AppConstants.TriState.NO.getValue();
    private int isParentLoginAvailable = AppConstants.TriState.YES.getValue();
    private int type;
    private String countryCode = "IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_type);
        // A missing session id reads as 0, and a login type of -1 counts as invalid. Any of these
        // failures finishes the screen before views are bound or the presenter is injected.
        if (getIntent() == null
                || getIntent().getStringExtra("param_mobile_number_or_email") == null
                || getIntent().getStringExtra("param_otp_token") == null
                || getIntent().getLongExtra("param_session_id", 0L) == 0L
                || getIntent().getIntExtra("param_login_type", 0) == -1) {
            finish();
            return;
        }
        enteredMobileNumberOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
        otp = getIntent().getStringExtra("param_otp_token");
        sessionId = getIntent().getLongExtra("param_session_id", 0L);
        logInType = getIntent().getIntExtra("param_login_type", 0);
        countryCode = getIntent().getStringExtra("param_country_code");
        isRetryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", AppConstants.TriState.YES.getValue());
        isMobileVerificationRequired = getIntent().getIntExtra("param_is_mobile_verification_required", AppConstants.TriState.YES.getValue());
        isParentLoginAvailable = getIntent().getIntExtra("param_is_parent_login_available", AppConstants.TriState.YES.getValue());
        if (getIntent().getParcelableArrayListExtra("param_country") != null) {
            countries = getIntent().getParcelableArrayListExtra("param_country");
        }
        startedByGuest = getIntent().getIntExtra("param_startedby_guest", AppConstants.TriState.NO.getValue());
        bindViews();
        setupScreen();
    }

    /**
     * Binding must come before setupScreen because the tile setters touch the bound views.
     * Injection must come before onAttach because the presenter field stays empty until the
     * component fills it.
     */
    public void bindViews() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Student is selected first so type always holds a role. When parent login is unavailable,
     * openNextScreen sends that student choice on and this screen closes without waiting for a
     * tap.
     */
    public void setupScreen() {
        onStudentClicked();

        if (isParentLoginAvailable == AppConstants.TriState.NO.getValue()) {
            openNextScreen();
            finish();
        }
    }

    /**
     * Each tile handler sets type and redraws all three tiles, so exactly one shows as selected
     * and the last tap wins.
     */
    @OnClick(R.id.rl_student)
    public void onStudentClicked() {
        type = AppConstants.UserRole.STUDENT.getValue();
        setStudentSelected(true);
        setParentSelected(false);
        setTutorSelected(false);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.rl_parent)
    public void onParentClicked() {
        type = AppConstants.UserRole.PARENT.getValue();
        setParentSelected(true);
        setStudentSelected(false);
        setTutorSelected(false);
    }

    @OnClick(R.id.rl_tutor)
    public void onTutorClicked() {
        type = AppConstants.UserRole.TUTOR.getValue();
        setTutorSelected(true);
        setStudentSelected(false);
        setParentSelected(false);
    }

    @OnClick(R.id.b_next)
    public void onNextClicked() {
        openNextScreen();
    }

    /**
     * A selected tile gets the primary-colour circle and the coloured icon, and an unselected tile
     * gets the gray-outlined white circle and the gray icon. The parent and tutor setters below
     * follow the same pattern.
     */
    private void setStudentSelected(boolean selected) {
        if (selected) {
            rl_student.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_color_primary, this));
            iv_student.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_student, this));
        } else {
            rl_student.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, this));
            iv_student.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_student_gray, this));
        }
    }

    private void setParentSelected(boolean selected) {
        if (selected) {
            rl_parent.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_color_primary, this));
            iv_parent.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_parent, this));
        } else {
            rl_parent.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, this));
            iv_parent.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_parent_gray, this));
        }
    }

    private void setTutorSelected(boolean selected) {
        if (selected) {
            rl_tutor.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_color_primary, this));
            iv_tutor.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_tutor, this));
        } else {
            rl_tutor.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, this));
            iv_tutor.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_tutor_gray, this));
        }
    }


    /**
     * Tutor signup goes through the presenter with the identifier and two empty strings, and no
     * screen is started here for that path. Other roles get a fresh intent carrying a
     * UserBaseModel with the role, plus the identifier, verification flags, login type, session
     * id, country code and OTP token read in onCreate.
     */
    public void openNextScreen() {
        if (type == AppConstants.UserRole.TUTOR.getValue()) {
            presenter.signUpAsTutor(enteredMobileNumberOrEmail,"","");
        } else {
            Intent intent = new Intent(SignUpTypeActivity.this, RevampOnBoardingActivity.class);
            UserBaseModel userBaseModel = new UserBaseModel();
            userBaseModel.setType(type);
            intent.putExtra("param_details", userBaseModel);
            intent.putExtra("param_mobile_number_or_email", enteredMobileNumberOrEmail);
            intent.putExtra("param_is_mobile_verification_required", isMobileVerificationRequired);
            intent.putExtra("param_is_retry_via_call_enabled", isRetryViaCallEnabled);
            intent.putExtra("param_type", type);
            intent.putExtra("param_login_type", logInType);
            intent.putExtra("param_session_id", sessionId);
            intent.putExtra("param_country_code", countryCode);
            intent.putExtra("param_otp_token", otp);
            // The country list is added only when one arrived, matching how onCreate reads it.
            if (countries != null) {
                intent.putExtra("param_country", countries);
            }
            startActivity(intent);
        }
    }

    /**
     * Called through the SignUpTypeView interface, and it opens onboarding with the role currently
     * held in type.
     */
    @Override
    public void onOnboardingRequested() {
        openOnboarding();
    }

    /**
     * Unlike openNextScreen, this intent carries only the role and the identifier, without the
     * session, OTP, verification or country extras.
     */
    public void openOnboarding() {
        Intent intent = new Intent(SignUpTypeActivity.this, RevampOnBoardingActivity.class);
        intent.putExtra("param_type", type);
        intent.putExtra("param_mobile_number_or_email", enteredMobileNumberOrEmail);
        startActivity(intent);
    }

    @Override
    public int getSelectedType() {
        // Returns the role currently chosen on this screen.
        return type;
    }

    @Override
    protected void onDestroy() {
        // The presenter is null when onCreate finished early and skipped injection, so detaching
        // is guarded.
        if(presenter != null){
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A flow started as a guest returns to the splash screen in a new, cleared task instead of
        // the previous screen; otherwise default back handling applies.
        if(CommonUtilsKt.isYes(startedByGuest)){
            Intent intent = new Intent(this, KSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
