/*
 * Requests a one-time code for the mobile number or email passed in the launching intent, shows a
 * per-second countdown, and returns the code with the server's session id as the activity result.
 * On create it reads the extras, fills the labels and asks the presenter to request a code. The
 * presenter answers through onOtpResponse, resetCountdown and startCountdown. The countdown then
 * reschedules itself on a Handler until it reaches zero and the resend options appear. For login
 * type 0 it also starts the SMS Retriever and creates a receiver for a local broadcast carrying
 * the code; that code fills the field and finishes the screen as a manual submit would. The
 * countdown is cancelled in onStop and resumed in onStart.
 */
package co.valmera.app.ui.common.otp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import javax.inject.Inject;

public class OtpActivity extends BaseActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, OtpView {

    private static final String TAG = OtpActivity.class.getSimpleName();

    @Inject
    OtpPresenter<OtpView> presenter;

    @BindView(R.id.et_otp)
    EditText etOtp;

    @BindView(R.id.otp_text_layout)
    TextView etTitle;

    @BindView(R.id.textViewSecCounter)
    TextView textViewSecCounter;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.ll_resend)
    LinearLayout ll_resend;

    @BindView(R.id.ll_resend_via_email)
    LinearLayout ll_resend_via_email;

    @BindView(R.id.ll_retry_sms)
    LinearLayout ll_retry_sms;

    @BindView(R.id.ll_retry_call)
    LinearLayout ll_retry_call;

    @BindView(R.id.tv_data)
    TextView tv_data;

    private String enteredMobileNumberOrEmail;
    /**
     * startCountdown decrements before the first tick, so 31 makes the counter show 30 down to 1
     * before the resend options appear.
     */
    private int secondsRemaining = 31;

    private int logInType = 0;
    /**
     * Overwritten in onCreate, where a missing extra defaults to YES rather than this NO.
     */
    private int isRetryViaCallEnabled = AppConstants.TriState.NO.getValue();
    /**
     * Filled from the generate or retry response and returned with the code; stays 0 if the user
     * submits before any response arrives.
     */
    private long sessionId = 0;
    /**
     * When false, the mobile number is shown with its first six characters masked.
     */
    private boolean hasViewPermission = true;
    private LocalSmsReceiver localSmsReceiver;
    private SmsBroadcastReceiver smsReceiver; //to read otp

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        setUpInjection();

        // Without the number or email there is nothing to request a code for, so the screen
        // closes; the return keeps setupOtpScreen from running with a null value.
        if (getIntent() == null || getIntent().getStringExtra("param_mobile_number_or_email") == null) {
            finish();
            return;
        }
        //get param to decide OTP is send via SMS or Email
        logInType = getIntent().getIntExtra("PARAM_LOGIN_TYPE", 0);
        enteredMobileNumberOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
        isRetryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", AppConstants.TriState.YES.getValue());
        if (getIntent().hasExtra("param_has_view_permission"))
            hasViewPermission = getIntent().getBooleanExtra("param_has_view_permission", true);
        setupOtpScreen();

        // Automatic reading of the code is set up only for SMS logins; email logins rely on manual
        // entry.
        if (logInType == 0) {
            //local broadcast that delivers the received OTP
            localSmsReceiver = new LocalSmsReceiver();

            //to read otp
            startSmsRetriever();

        }
    }

    /**
     * Fills the titles and info text for the chosen channel, shows or hides the call-retry row,
     * and sends the first code request.
     */
    public void setupOtpScreen() {
        if (logInType == 0) {
            //sent via Sms
            etTitle.setText("Verify your\nMobile Number");
            tv_data.setText(R.string.text_otp_mobile_info);

            // With the permission off, a ten-digit number such as 9876543210 is shown as "+91
            // XXXXXX3210", since only the characters from index 6 on are kept.
            if (hasViewPermission)
                tvInfo.setText(String.format("+91 %s", enteredMobileNumberOrEmail));
            else
                tvInfo.setText(String.format("+91 XXXXXX%s", enteredMobileNumberOrEmail.substring(6)));

        } else {
            //Sent via Email
            etTitle.setText("Verify your\nEmail ID");
            tv_data.setText(R.string.text_otp_email_info);
            tvInfo.setText(enteredMobileNumberOrEmail);
        }

        // The call-retry row is visible only for YES; any other tri-state value hides it.
        if (isRetryViaCallEnabled == AppConstants.TriState.YES.getValue()) {
            ll_retry_call.setVisibility(View.VISIBLE);
        } else
            ll_retry_call.setVisibility(View.GONE);

        // Placeholder until the presenter's success callback starts the countdown, which replaces
        // this text on its first tick.
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        //Request OTP at the start

        presenter.requestOtp(enteredMobileNumberOrEmail, "91", getOrgId2().intValue(), logInType);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_info)
    public void oninfoClick() {
        onBackPressed();
    }

    @OnClick(R.id.et_otp)
    public void onOtpEditTextClicked() {
        etOtp.requestFocus();
    }

    /**
     * Views are bound and the presenter injected before attachView, because the presenter field is
     * null until getActivityComponent().inject runs.
     */
    public void setUpInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {

        // The extra defaults to 1, so manual entry is blocked only when it is explicitly 0, and
        // only for SMS logins.
        if (getIntent().getIntExtra("param_manual_otp", 1) == 0 && logInType == 0) {
            //manual OTP entry disabled by the app owner
            showSnackbarMessage("Manual Entry of OTP has been disabled by App owner");
            return;
        }

        String otp = etOtp.getText().toString();
        // Only exactly four characters are accepted; any other length shows the error snackbar.
        if (!TextUtils.isEmpty(otp) && otp.length() == 4) {
            // Zeroing the counter means a tick that still ran would end the countdown instead of
            // continuing it.
            secondsRemaining = 0;
            finishWithOtp(otp);
        } else
            showSnackbarMessage("Enter a valid OTP!");
    }

    @OnClick(R.id.ll_retry_sms)
    public void onRetrySmsClicked() {

        //Request OTP again on resend button click
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        // The presenter hides the resend options and, on success, restarts the countdown from 31.
        presenter.resendOtp(enteredMobileNumberOrEmail, "91", getOrgId2(), logInType, false);
    }

    @OnClick(R.id.ll_retry_call)
    public void onRetryCallClicked() {

        // Checked again on click, so the call request is sent only when the intent allowed it.
        if (isRetryViaCallEnabled == AppConstants.TriState.YES.getValue()) {
            //Request OTP again on resend button click
            textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
            presenter.resendOtp(enteredMobileNumberOrEmail, "91", getOrgId2(), logInType, true);
        } else
            showToast("This feature is not availablse");

    }

    @OnClick(R.id.ll_resend_via_email)
    public void onResendEmailClicked() {

        //Request OTP again on resend button click
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        // Same request as the SMS retry; the presenter picks the email fields from logInType.
        presenter.resendOtp(enteredMobileNumberOrEmail, "91", getOrgId2(), logInType, false);
    }

    @Override
    protected void onResume() {
        // The local receiver is registered only while the screen is in the foreground, so codes
        // broadcast while paused are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(localSmsReceiver,
                new IntentFilter("INTENT_FILTER_SMS"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localSmsReceiver);
        super.onPause();
    }

    /**
     * Set in onStop so that onStart restarts the countdown from the current secondsRemaining; each
     * restart removes one more second because startCountdown decrements first.
     */
    boolean timerPaused = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (timerPaused) {
            timerPaused = false;
            startCountdown(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // runnable stays null until the first countdown starts.
        if (runnable != null)
            handler.removeCallbacks(runnable);
        timerPaused = true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        // Skipped when no SMS broadcast receiver was created.
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public void onPermissionStateChanged(int perm, boolean state) {
        if (!state) {
            showSnackbarFromRes(R.string.sms_permission_alert);
        }
    }

    @Override
    public void onOtpResponse(GenerateOtp.GenerateOtpResponse response) {
        // Kept so finishWithOtp can return it with the code.
        sessionId = response.getSessionId();
    }

    @Override
    public void onOtpGenerateError() {
        showToastRes(R.string.otp_generate_error);
    }


    /**
     * Removing every pending callback keeps a queued tick from touching the views after finish;
     * the caller reads "param_otp_token" and "param_session_id" from the result.
     */
    private void finishWithOtp(String otp) {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        hideKeyboard();
        Bundle bundle = new Bundle();
        bundle.putString("param_otp_token", otp);
        bundle.putLong("param_session_id", sessionId);
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    Handler handler;

    Runnable runnable;

    @Override
    public void startCountdown(boolean isFromRetry) {

        // Decrementing before posting means the tick shows the already reduced value; for example,
        // 31 becomes 30, and 30 appears one second later.
        secondsRemaining--;
        // A new Handler is created on every tick, so the field holds only the latest runnable,
        // which is the one onStop removes.
        handler = new Handler();
        runnable = () -> onCountdownTick(isFromRetry);
        handler.postDelayed(runnable, 1000);
    }

    private void onCountdownTick(boolean isFromRetry) {

        // Once onOtpReceived has written this text, the chain stops without rescheduling.
        if (String.valueOf(textViewSecCounter.getText()).contains("OTP Received"))
            return;

        // Reaching zero ends the chain: no further startCountdown call is made.
        if (secondsRemaining <= 0) {
            showResendOptions(true);
        } else {

            // Retry ticks use the waiting-for-call label, others the waiting-for-code label, each
            // followed by DateUtils.formatSeconds of the remaining seconds.
            if (isFromRetry)
                textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_call), DateUtils.formatSeconds(String.valueOf(secondsRemaining))));
            else
                textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_otp), DateUtils.formatSeconds(String.valueOf(secondsRemaining))));

            startCountdown(isFromRetry);
        }
    }

    @Override
    public void showResendOptions(boolean isShow) {
        // SMS logins show ll_resend and email logins show ll_resend_via_email; the counter is
        // hidden while either is shown and visible otherwise.
        if (isShow) {
            if (logInType == 0) {
                ll_resend.setVisibility(View.VISIBLE);
                ll_resend_via_email.setVisibility(View.GONE);

            } else {
                ll_resend.setVisibility(View.GONE);
                ll_resend_via_email.setVisibility(View.VISIBLE);
            }
            textViewSecCounter.setVisibility(View.GONE);
        } else {
            ll_resend.setVisibility(View.GONE);
            ll_resend_via_email.setVisibility(View.GONE);
            textViewSecCounter.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void resetCountdown(boolean isFromRetry) {

        // 61 gives a displayed countdown of 60 to 1 after the first decrement; 31 gives 30 to 1.
        if (isFromRetry) secondsRemaining = 61;
        else secondsRemaining = 31;

    }


    @Override
    protected BaseViewModel getViewModel() {
        // This screen works through its presenter and has no view model.
        return null;
    }

    /**
     * The "OTP Received" text is what onCountdownTick checks to stop the countdown before the
     * screen finishes.
     */
    private void onOtpReceived(String otp) {
        etOtp.setText(String.valueOf(otp));
        textViewSecCounter.setText("OTP Received\nVerifying...");
        finishWithOtp(otp);
    }

    /**
     * Only starts the retriever and logs the outcome; the code itself reaches this screen through
     * the local broadcast handled by LocalSmsReceiver.
     */
    private void startSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Log.e("SMS", "success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("SMS", "failure");
            }
        });
    }

    private class LocalSmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "PARAM_SMS" only asks the user to type the code.
            if (intent.hasExtra("PARAM_SMS")) {

                onOtpReceived(intent.getStringExtra("PARAM_SMS"));
            } else {

                showToast("Please enter the OTP");
            }
        }
    }

    /**
     * Reads the raw PDUs from the "pdus" extra of an SMS broadcast and, for each message whose
     * sender address contains the given text, passes the first four characters of the first
     * message's body to onOtpReceived.
     */
    class SmsBroadcastReceiver extends BroadcastReceiver {

        OtpActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                Object[] pdus = (Object[]) extras.get("pdus");
                if (pdus != null) {
                    int length = pdus.length;
                    SmsMessage[] msg = new SmsMessage[length];

                    for (int i = 0; i < length; i++) {
                        msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String OTPSender = msg[i].getOriginatingAddress();
                        if (OTPSender.contains("EXAMPL")) {
                            // The body always comes from msg[0], even when a later PDU's sender
                            // matched.
                            String msgBody = msg[0].getMessageBody().substring(0, 4);
                            activity.onOtpReceived(msgBody);
                        }
                    }
                }
            }
        }
    }
}
