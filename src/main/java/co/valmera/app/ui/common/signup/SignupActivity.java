/*
 * Finishes sign-up for a user whose login identifier, mobile or email, is already verified.
 * onCreate reads the user details, OTP token, session id and country data from the launching
 * intent, and closes the screen if any required one is missing. It then fills in the form and
 * locks the known fields. On Done the form is checked, and a mobile number that still needs
 * verifying goes through OtpActivity under request code 1354. Any picked photo is uploaded, then
 * presenter.signup is called. The presenter answers through navigateToHome, which picks a home
 * screen by role.
 */
package co.valmera.app.ui.common.signup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.analytics.facebook.AnalyticsHelper;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.checkUser.CheckUserActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.signup.country.CountryPickerDialog;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.UploadCallback;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.FileUploadTask;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Serves as the SignupView the presenter calls back into and as the listener the country picker
 * reports selections to.
 */
public class SignupActivity extends BaseActivity implements CountryPickerDialog.CountryPickerListener, SignupView {
    /**
     * Injected in injectViews, attached to this view there, and detached in onDestroy.
     */
    @Inject
    SignupPresenter<SignupView> presenter;

    @BindView(R.id.et_name)
    EditText et_name;

    @BindView(R.id.et_email)
    EditText et_email;

    @BindView(R.id.et_mobile)
    EditText et_mobile;

    @BindView(R.id.iv_user_image)
    CircularImageView imageViewUser;

    @BindView(R.id.b_fb_login)
    RelativeLayout fbLogin;

    @BindView(R.id.rl_seperator)
    RelativeLayout rl_seperator;

    @BindView(R.id.tv_fb_connect)
    TextView tv_fb_connect;

    @BindView(R.id.tv_terms_conditions)
    TextView tv_terms_conditions;

    @BindView(R.id.tv_cc_initial)
    TextView tv_cc_initial;

    @BindView(R.id.iv_mobile_verified)
    ImageView ivMobileVerified;

    @BindView(R.id.iv_email_verified)
    ImageView ivEmailVerified;

    private int logInType = 0;// 0: mobile, 1: email
    /**
     * otp and sessionId start as the intent's values and are replaced by what OtpActivity returns;
     * both go unchanged into the signup call.
     */
    String otp = "";
    private UserBaseModel user;
    /**
     * Absolute path of a locally picked photo; submitSignup uploads it only if the file still
     * exists, otherwise passes the value through as is.
     */
    private String imageUrl;
    /**
     * countryCode is the letter code matched against getCourtryCode to choose the default country;
     * onCreate overwrites it from the intent.
     */
    private String selectedCountryName = "", selectedCountryIsoText = "", countryCode = "IN";
    private FileUploadTask uploadTask;
    /**
     * Created on the main thread in onCreate, so posts from the upload callback run their UI work
     * there; emptied in onDestroy.
     */
    private Handler handler;
    /**
     * The intent's country list after letter headers are inserted; stays null when the intent has
     * none, which keeps the picker closed.
     */
    private ArrayList<CountryResponse> countryList;
    private CountryResponse selectedCountry;
    private BottomSheetDialog countryPickerSheet;
    /**
     * mobileAlreadyVerified is set for a mobile login and cleared when another country is chosen;
     * nameLockToastShown limits the locked-name message to one showing.
     */
    private boolean mobileAlreadyVerified = false, nameLockToastShown;
    private String enteredMobileNumberOrEmail;
    long sessionId;

    /**
     * TriState values; each default here is replaced from the intent in onCreate.
     */
    private int isRetryViaCallEnabled = AppConstants.TriState.NO.getValue();
    private int isMobileVerificationRequired = AppConstants.TriState.NO.getValue();
    private int startedAsGuest = AppConstants.TriState.NO.getValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Any missing extra, or a session id of 0, closes the screen before any field is read.
        if (getIntent() == null || getIntent().getStringExtra("param_mobile_number_or_email") == null ||
                getIntent().getParcelableExtra("param_details") == null ||
                getIntent().getStringExtra("param_otp_token") == null ||
                getIntent().getStringExtra("param_country_code") == null ||
                getIntent().getLongExtra("param_session_id", 0) == 0) {
            finish();
            return;
        } else {
            enteredMobileNumberOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
            // Login type defaults to 0 (mobile); the mobile path is treated as already verified,
            // so Done skips the OTP step for it.
            logInType = getIntent().getIntExtra("param_login_type", 0);
            if (logInType == 0) {
                mobileAlreadyVerified = true;
            }
        }

        user = getIntent().getParcelableExtra("param_details");
        sessionId = getIntent().getLongExtra("param_session_id", 0);
        otp = getIntent().getStringExtra("param_otp_token");
        countryCode = getIntent().getStringExtra("param_country_code");
        // Absent extras default to YES here, unlike the NO the fields start with.
        isMobileVerificationRequired = getIntent().getIntExtra("param_is_mobile_verification_required", AppConstants.TriState.YES.getValue());
        isRetryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", AppConstants.TriState.YES.getValue());
        // The country list is optional; when present it is regrouped with letter headers before
        // use.
        ArrayList list = getIntent().getParcelableArrayListExtra("param_country");
        if (list != null) {
            countryList = getIntent().getParcelableArrayListExtra("param_country");
            countryList = groupCountriesByInitial(countryList);
        }
        startedAsGuest = getIntent().getIntExtra("param_startedby_guest", AppConstants.TriState.NO.getValue());
        // Views must be bound and the presenter attached before initViews reads the bound fields
        // and the user.
        injectViews();
        initViews();
        this.handler = new Handler();
    }

    public void injectViews() {
        // Binds the @BindView fields and @OnClick handlers and hands the unbinder to the base
        // class, then injects and attaches the presenter.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public void initViews() {
        // Runs before populateFields; may return null when the list holds no match for
        // countryCode.
        selectedCountry = findDefaultCountry();

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_camera);
        ViewUtils.loadCircleImageWithPlaceholder(imageViewUser, user.getImageUrl(), drawable);
        setupTermsText();
        populateFields();
    }

    private void setupTermsText() {
        try {
            // Only the text from character index 32 to the end is clickable, so a shorter string
            // resource makes setSpan throw, and the catch below absorbs that, leaving the text
            // unset.
            SpannableString tcString = new SpannableString(getString(R.string.str_terms_and_conditions_new));
            tcString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the clickable part underlined in the link colour.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.link));
                }

                @Override
                public void onClick(View widget) {
                    CommonUtils.openWebUrl(SignupActivity.this, "https://terms.example/termsOfUse.html");
                }
            }, 32, (getString(R.string.str_terms_and_conditions_new)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_terms_conditions.setText(tcString);
            tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the default tint while the link is pressed.
            tv_terms_conditions.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateFields() {
        // Name locking applies only to non-tutor users who already have a name; a tutor's name
        // field is left as laid out.
        if (user.getType() != AppConstants.UserRole.TUTOR.getValue()) {
            if (!TextUtils.isEmpty(user.getName())) {
                et_name.setText(user.getName());
                et_name.setFocusable(false);
                et_name.setInputType(InputType.TYPE_NULL);
                et_name.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));

                // A non-focusable field still receives clicks, which show the locked-name message.
                et_name.setOnClickListener(this::showNameLockedMessage);
            } else {
                et_name.setEnabled(true);
                et_name.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }

        if (!TextUtils.isEmpty(user.getMobile())) {
            String mobile = user.getMobile();
            // strip a leading trunk or country prefix from longer numbers
            if (mobile.length() > 10) {
                // Only numbers longer than 10 characters are trimmed, and at most one prefix goes:
                // +919876543210 fails the first two tests and loses +91, 919876543210 loses 91,
                // 09876543210 loses 0.
                if (mobile.startsWith("0")) mobile = mobile.substring(1);
                else if (mobile.startsWith("91")) mobile = mobile.substring(2);
                else if (mobile.startsWith("+91")) mobile = mobile.substring(3);
            }

            // A number from the user record is locked; failing that, a mobile login shows the
            // number typed at login, also locked.
            et_mobile.setText(mobile);
            et_mobile.setFocusable(false);
            et_mobile.setInputType(InputType.TYPE_NULL);
        } else if (logInType == 0) {
            et_mobile.setText(enteredMobileNumberOrEmail);
            et_mobile.setFocusable(false);
            et_mobile.setInputType(InputType.TYPE_NULL);
        }

        // Email follows the same rule: from the record if present, else the typed identifier for
        // an email login.
        if (!TextUtils.isEmpty(user.getEmail())) {
            et_email.setText(user.getEmail());
            et_email.setFocusable(false);
            et_email.setInputType(InputType.TYPE_NULL);
        } else if (logInType == 1) {
            et_email.setText(enteredMobileNumberOrEmail);
            et_email.setFocusable(false);
            et_email.setInputType(InputType.TYPE_NULL);
        }

        // The verified tick shows beside whichever identifier the user logged in with.
        if (logInType == 0) {
            ivEmailVerified.setVisibility(View.GONE);
            ivMobileVerified.setVisibility(View.VISIBLE);
        } else {
            ivEmailVerified.setVisibility(View.VISIBLE);
            ivMobileVerified.setVisibility(View.GONE);
        }
    }

    private void showNameLockedMessage(View view) {
        // Shown once per activity instance; later taps do nothing.
        if (!nameLockToastShown) {
            showSnackbar("Name has been set by your tutor!", true);
            nameLockToastShown = true;
        }
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // Checks run in this order and stop at the first failure, setting the error on that field.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            et_name.setError("Field cannot be empty");
            return;
        }
        if (TextUtils.isEmpty(et_email.getText().toString())) {
            et_email.setError("Field cannot be empty");
            return;
        }

        // Validated after trimming, while the emptiness check above uses the raw text.
        if (!presenter.isValidEmail(et_email.getText().toString().trim())) {
            et_email.setError("Enter valid email id");
            return;
        }

        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            et_mobile.setError("Field cannot be empty");
            return;
        }

        // With no selected country, or an empty code, the number is checked as Indian.
        String countryIso = selectedCountry != null && selectedCountry.getCourtryCode() != null &&
                !TextUtils.isEmpty(selectedCountry.getCourtryCode()) ?
                selectedCountry.getCourtryCode() : "IN";
        if (countryIso.equalsIgnoreCase("IN")) {
            // Indian numbers must be exactly 10 characters after trimming; other countries skip
            // both the length check and the OTP step.
            if (et_mobile.getText().toString().trim().length() == 10) {
                if (mobileAlreadyVerified) {
                    submitSignup();
                } else {
                    // An unverified number goes through OTP only when the intent requires it; the
                    // result arrives in onActivityResult under 1354.
                    if (isMobileVerificationRequired == AppConstants.TriState.YES.getValue()) {
                        openOtpForMobile(et_mobile.getText().toString().trim());
                    } else {
                        submitSignup();
                    }
                }
            } else {
                et_mobile.setError("Enter a valid 10 digit mobile number");
            }
        } else {
            submitSignup();
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.ll_ccountry)
    public void onCountryClick() {
        // Opens only for email logins, whose mobile field is not locked at start, and only when a
        // country list was supplied.
        if (countryList != null && logInType != 0) {
            showCountryPicker();
        }
    }

    private void submitSignup() {
        // A path set by the photo picker is uploaded first; if the path is null or the file is
        // gone, the request carries that value directly, so it may be null.
        if (imageUrl != null && new File(imageUrl).exists()) {
            File file = new File(imageUrl);

            showLoading();
            uploadProfileImage(file);

        } else {
            sendSignupRequest(imageUrl);
        }
    }

    private void uploadProfileImage(File file) {
        // The upload uses the presenter's auth token, and the callback below continues the sign-up
        // when the upload reports back.
        uploadTask = new FileUploadTask(file, presenter.getAuthToken(), true);
        uploadTask.setUploadListener(new UploadCallback() {
            @Override
            public void onSuccess(Attachment attachment) {
                hideLoading();
                // The uploaded attachment's URL replaces the local path in the request.
                sendSignupRequest(attachment.getUrl());
            }

            @Override
            public void onError(Exception e) {
                // The error message is posted to the main-thread handler, and sign-up continues
                // with an empty image URL so a failed upload does not block registration.
                handler.post(this::showUploadError);

                sendSignupRequest("");
            }

            private void showUploadError() {
                hideLoading();
                showToast("Error uploading profile picture\nSigning Up now");
            }

            @Override
            public void onProgress(Long progress) {

            }
        });
        uploadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the upload and drops any queued upload-error post so neither runs after destroy;
        // detaching stops the presenter calling back.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        if (presenter != null) {
            presenter.onDetach();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    private void sendSignupRequest(String imageUrl) {
        // Fields are read at send time, so edits made while the upload ran are included.
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        // The dial code loses its plus signs, spaces and commas, so +91 becomes 91; with no
        // selected country or empty ISO it falls back to 91.
        String code = selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getCountryISO()) ?
                selectedCountry.getCountryISO().trim().replace("+", "").replace(" ", "").replace(",", "") : "91";
        presenter.signup(logInType, user.getType(), name, code, mobile, email, otp, imageUrl, sessionId);
    }

    @OnClick(R.id.iv_user_image)
    public void onChangeImageClicked() {
        // The single-photo picker needs both camera and storage permissions; otherwise they are
        // requested as group 1 and onPermissionStateChanged opens the picker on a grant.
        if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                    .pickPhoto(this);
        } else {
            requestPermissions(1,
                    presenter.getPermissionEnums(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Override
    public void onPermissionStateChanged(int permissionGroup, boolean isGranted) {
        // A denial shows an explanation; a grant opens the same picker as onChangeImageClicked.
        if (!isGranted) {
            showSnackbarFromRes(R.string.camera_storage_permission_alert);
        } else {
            droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                    .pickPhoto(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch handles the photo picker's result; only the first selected Uri is used.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                ArrayList<Uri> dataList = new ArrayList<>();
                dataList.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                // An empty selection returns without touching the current picture.
                if (dataList.size() < 1) return;

                Uri uri = dataList.get(0);
                File file = new File(FileUtils.resolveFilePath(this, uri.toString()));

                // A file outside the size limit is rejected and the previous picture stays.
                if (!FileUtils.isSizeWithinLimit(file)) {
                    showToast("Selected picture should be 1KB - 10MB");
                    return;

                }
                // Only the local path is kept here; the upload happens at submit time.
                imageUrl = file.getAbsolutePath();
                ViewUtils.loadLocalCircleImage(imageViewUser, imageUrl);
            }
        } else if (requestCode == 1354) {
            // Result of the OTP screen: a non-empty token with a non-zero session id continues the
            // sign-up, otherwise the OTP screen opens again if verification is required. A
            // cancelled result does nothing.
            if (resultCode == Activity.RESULT_OK) {
                otp = data.getStringExtra("param_otp_token");
                sessionId = data.getLongExtra("param_session_id", 0);
                if (!TextUtils.isEmpty(otp) && sessionId != 0) {
                    submitSignup();
                } else if (isMobileVerificationRequired == AppConstants.TriState.YES.getValue()) {
                    openOtpForMobile(et_mobile.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void navigateToHome() {
        Intent intent;

        // Route order: student home first, then the check-user screen if the presenter asks for
        // it, else the tutor home.
        if (presenter.isStudentLoggedIn()) {
            intent = new Intent(this, StudentHomeActivity.class);
        } else if (presenter.isCheckUserRequired()) {
            intent = new Intent(this, CheckUserActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }

        // Registration is logged to both analytics trackers before leaving.
        AnalyticsHelper.instance.logEvent(this, "new_user_registered", null);

        EventTracker.instance.onUserRegistered(this);

        // Clearing the task means back cannot return to sign-up after registration.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showCountryPicker() {
        countryPickerSheet = new BottomSheetDialog(this);
        if (countryList != null) {
            // The dialog gets the current selection and the grouped list, and reports the choice
            // through onCountrySelected.
            CountryPickerDialog dialog = new CountryPickerDialog(this, selectedCountry, countryList, this);
            dialog.setupViews();
            dialog.show();
        }
    }

    private CountryResponse findDefaultCountry() {
        // Compares countryCode with each entry, ignoring case; a list with no match yields null.
        if (countryList != null && !countryList.isEmpty()) {
            for (CountryResponse country : countryList) {
                if (countryCode.equalsIgnoreCase(country.getCourtryCode())) {
                    return country;
                }
            }
        } else {
            // With no list, an India entry is built and stored in selectedCountry directly as well
            // as returned.
            selectedCountry = new CountryResponse();
            selectedCountry.setCountryname("India");
            selectedCountry.setCountryFlag("\uD83C\uDDEE\uD83C\uDDF3");
            selectedCountry.setCountryISO("+91");
            selectedCountry.setCourtryCode("IN");

            return selectedCountry;
        }

        return null;
    }

    // inserts a header entry before each run of countries sharing a first letter
    public ArrayList<CountryResponse> groupCountriesByInitial(ArrayList<CountryResponse> countryList) {
        ArrayList<CountryResponse> list = new ArrayList<>();
        // Input should be sorted by name, since a header is added whenever the first letter
        // differs from the previous entry, ignoring case. For example [Albania, Algeria, Bahamas]
        // becomes [A, Albania, Algeria, B, Bahamas], but an A after a B gets a second A header.
        // Each name must be non-empty or charAt(0) throws.
        for (int i = 0; i < countryList.size(); i++) {
            CountryResponse country = countryList.get(i);
            if (i == 0) {
                CountryResponse countryHeader = new CountryResponse();
                countryHeader.setCountryname(String.valueOf(country.getCountryname().charAt(0)).toUpperCase());
                countryHeader.setHeader(true);
                list.add(countryHeader);
                list.add(country);
            } else {
                CountryResponse prevCountry = countryList.get(i - 1);
                if (String.valueOf(country.getCountryname().charAt(0)).toLowerCase().equals(String.valueOf(prevCountry.getCountryname().charAt(0)).toLowerCase())) {
                    list.add(country);
                } else {
                    CountryResponse countryHeader = new CountryResponse();
                    countryHeader.setCountryname(String.valueOf(country.getCountryname().charAt(0)).toUpperCase());
                    countryHeader.setHeader(true);
                    list.add(countryHeader);
                    list.add(country);
                }
            }
        }
        return list;
    }

    @Override
    protected BaseViewModel getViewModel() {
        // No view model; this screen works through the presenter.
        return null;
    }

    @Override
    public void openOtpScreen() {
        // Passes only the identifier typed at login, with no login type or retry flag; the result
        // also arrives under 1354.
        Intent intent = new Intent(this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", enteredMobileNumberOrEmail);
        startActivityForResult(intent, 1354);
    }

    public void openOtpForMobile(String mobileOrEmail) {
        Intent intent = new Intent(this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", mobileOrEmail);
        // Login type 0 makes OtpActivity verify the mobile number; the retry-via-call setting is
        // forwarded from the intent.
        intent.putExtra("PARAM_LOGIN_TYPE", 0);
        intent.putExtra("param_is_retry_via_call_enabled", isRetryViaCallEnabled);
        startActivityForResult(intent, 1354);
    }

    @Override
    public void onCountrySelected(CountryResponse country) {
        // A new country cancels any verification: the number is cleared and made editable, and the
        // tick is hidden.
        mobileAlreadyVerified = false;
        et_mobile.setText("");
        et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        et_mobile.setFocusableInTouchMode(true);
        ivMobileVerified.setVisibility(View.GONE);
        selectedCountry = country;
        // The label keeps the previous dial code if the new country has none.
        if (!TextUtils.isEmpty(country.getCountryISO())) {
            tv_cc_initial.setText(selectedCountry.getCountryISO());
        }
    }

    @Override
    public void onBackPressed() {
        // A user who started as a guest goes back to a fresh splash task instead of the previous
        // screen.
        if (CommonUtilsKt.isYes(startedAsGuest)) {
            Intent intent = new Intent(this, KSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
