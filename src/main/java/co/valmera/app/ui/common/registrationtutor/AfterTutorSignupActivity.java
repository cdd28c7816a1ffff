/*
 * Collects a name and an appointment date from a tutor whose mobile number or email came in the
 * launching intent, and sends them to the sign-up presenter as an appointment request. Views are
 * bound, the presenter is injected and attached, and the exit dialog is built only after onCreate
 * finds that intent extra, and the click handlers rely on that setup. The first tap on the
 * appointment button only reveals the details panel. Later taps check the name and the date, then
 * call requestAppointment. The chosen date is kept in one Calendar, which is shown in a long month
 * format and sent in a second format.
 */
package co.valmera.app.ui.common.registrationtutor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.signupType.SignUpTypePresenter;
import co.valmera.app.ui.common.signupType.SignUpTypeView;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Asks a newly signed-up tutor for a name and an appointment date.
 */
public class AfterTutorSignupActivity extends BaseActivity implements SignUpTypeView {

    @BindView(R.id.ll_enter_details)
    LinearLayout ll_enter_details;
    @BindView(R.id.b_appointment)
    Button b_appointment;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.tv_select_date)
    TextView tv_select_date;

    @Inject
    SignUpTypePresenter<SignUpTypeView> signupTypePresenter;
    private ConfirmDialog exitDialog;
    private Calendar selectedDate;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_tutor_signup);
        // Without the extra the activity finishes right away, so nothing is bound, injected or
        // attached.
        if (getIntent() != null && getIntent().getStringExtra("param_mobile_number_or_email") != null) {
            mobile = getIntent().getStringExtra("param_mobile_number_or_email");
            initDependencies();
            // This only builds the dialog. It is shown later from onLaterClicked or from
            // showLaterDialog.
            showExitDialog();
        } else {
            showSnackbar("Error parsing !!");
            finish();
        }
    }

    /**
     * Binding comes first so the fields are set. The presenter field is null until inject runs, so
     * onAttach must come after it. The unbinder is handed to the base class.
     */
    private void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        signupTypePresenter.onAttach(this);
    }

    private void showExitDialog() {
        exitDialog = ConfirmDialog.newInstance(
                "Cancel"
                , "Exit"
                , "Exit the application now ?"
                , null);
        exitDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClicked() {
                exitDialog.dismiss();
            }

            @Override
            public void onPositiveClicked() {
                // Opens the login landing screen on top of this activity without finishing it.
                startActivity(LoginLandingActivity.Companion.createIntent(AfterTutorSignupActivity.this));
            }
        });
    }

    @OnClick(R.id.b_appointment)
    public void onScheduleClicked() {
        // The button works in two steps: while the panel is hidden a tap only reveals it and
        // relabels the button, and only a tap while it is visible validates and submits.
        if (ll_enter_details.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(et_name.getText())) {
                // The label keeps the placeholder text until setSelectedDate runs. It therefore
                // works as the "date chosen" flag and guarantees selectedDate is non-null when
                // getFormattedDate reads it.
                if (!tv_select_date.getText().equals(getString(R.string.select_date))) {
                    signupTypePresenter.requestAppointment(mobile, et_name.getText().toString(), getFormattedDate());
                } else {
                    showSnackbar("Select appointment date !!");
                }
            } else {
                showSnackbar("Enter name !!");
            }
        } else {
            ll_enter_details.setVisibility(View.VISIBLE);
            b_appointment.setText("Done");
        }
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateClicked() {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setOnDateSelectedListener((year, month, day) -> setSelectedDate(year, month, day));
        datePicker.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The picker values go straight into Calendar fields, where Calendar.MONTH counts from 0 (0 is
     * January).
     */
    private void setSelectedDate(int year, int month, int day) {
        // The Calendar is created once with the current time and reused, so later picks change
        // only year, month and day and keep the original time of day.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        updateDateText();
    }

    private void updateDateText() {
        // Uses the long month format resource for display. The value sent to the server uses
        // date_format in getFormattedDate.
        tv_select_date.setText(signupTypePresenter.formatDate(selectedDate, getString(R.string.date_format_month_full)));

    }

    private String getFormattedDate() {
        return signupTypePresenter.formatDate(selectedDate, getString(R.string.date_format));
    }

    @OnClick(R.id.tv_do_later)
    public void onLaterClicked() {
        exitDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }


    @Override
    public int getAppVersionCode() {
        // Integer.parseInt throws NumberFormatException if the version string is not purely
        // digits.
        return Integer.parseInt(DateUtils.getVersionCode(this));
    }

    /**
     * Shows the same dialog instance as the "do later" link, here when the presenter asks for it.
     */
    @Override
    public void showLaterDialog() {
        exitDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // No view model is supplied for this screen.
        return null;
    }
}
