package co.valmera.app.ui.tutor.createtest.testtimings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

/**
 * Last step of assigning a test: when it happens. Offline, practice and ProProfs online tests get
 * one date + time (ProProfs: the deadline); CMS online tests get a start and end time, a number of
 * attempts and when results are shown. SMS options for all. Every change is reported to the host
 * (TestTimingsListener); Done validates and asks the host to save.
 */
public class TestTimingsFragment extends BaseFragment implements TestTimingsMvpView {

    public static final String TAG = TestTimingsFragment.class.getSimpleName();

    @BindView(R.id.tv_select_date)
    TextView tv_select_date;
    @BindView(R.id.tv_select_time)
    TextView tv_select_time;
    @BindView(R.id.cb_send_sms_test)
    CheckBox cb_send_sms_test;
    @BindView(R.id.et_no_of_attempts)
    EditText et_no_of_attempts;
    @BindView(R.id.cb_noa)
    CheckBox cb_noa;
    @BindView(R.id.ll_noa)
    View ll_noa;
    @BindView(R.id.ll_offline_proprofs_time)
    View ll_offline_proprofs_time;
    @BindView(R.id.ll_cms_time)
    View ll_cms_time;
    @BindView(R.id.tv_select_start_time)
    TextView tv_select_start_time;
    @BindView(R.id.tv_select_end_time)
    TextView tv_select_end_time;
    @BindView(R.id.sw_test_result)
    SwitchCompat swToShowTestResult;
    @BindView(R.id.ll_test_result_settings)
    LinearLayout ll_test_result_settings;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.rb_deadline)
    RadioButton rb_deadline;
    @BindView(R.id.tv_on_specific_date)
    TextView tvOnSpecificDate;
    @BindView(R.id.rb_specific_date)
    RadioButton rb_specific_date;
    @BindView(R.id.tv_specific_date)
    TextView tv_specific_date;
    @BindView(R.id.ll_test_specific_time)
    LinearLayout ll_test_specific_time;
    @BindView(R.id.cb_remind_sms_test)
    CheckBox cb_remind_sms_test;
    @BindView(R.id.tv_note)
    TextView tvNote;

    @Inject
    TestTimingsPresenter<TestTimingsMvpView> presenter;

    /**
     * Set in onAttach and cleared in onDetach, so every call through it first checks for null.
     */
    private TestTimingsListener listener;
    /**
     * Non-null once setupViews has read the arguments, because a missing argument is replaced by
     * an empty TestBaseModel.
     */
    private TestBaseModel testModel;
    private BatchBaseModel batch;
    private boolean isEdit;

    /**
     * The single date and time used by every non-CMS test. After a time is picked, testTime is a
     * full calendar on testDate's day.
     */
    private Calendar testDate;
    private Calendar testTime;
    /**
     * The CMS window and optional result time; null means not picked yet.
     */
    private Calendar startTime;
    private Calendar endTime;
    private Calendar resultTime;

    /**
     * Calendars travel as Serializable and any of them may be null; the batch and test go as
     * Parcelables.
     */
    public static TestTimingsFragment newInstance(BatchBaseModel batch, TestBaseModel testModel, Calendar testDate, Calendar testTime,
                                                  Calendar startTime, Calendar endTime, Calendar resultTime, boolean isEdit) {
        TestTimingsFragment fragment = new TestTimingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_batch_details", batch);
        bundle.putParcelable("param_test", testModel);
        bundle.putSerializable("param_test_date", testDate);
        bundle.putSerializable("param_test_time", testTime);
        bundle.putSerializable("param_start_time", startTime);
        bundle.putSerializable("param_end_time", endTime);
        bundle.putSerializable("param_result_time", resultTime);
        bundle.putBoolean("PARAM_IS_EDIT", isEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TestTimingsListener; any other context throws at attach time.
        if (context instanceof TestTimingsListener) {
            listener = (TestTimingsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TestTimingsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_timings, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        // The presenter must be injected and attached before setupViews runs, because prefill and
        // the date labels call it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        Bundle args = getArguments();
        // Without arguments nothing is set up and every calendar field stays null.
        if (args == null) return;
        testModel = args.getParcelable("param_test");
        batch = args.getParcelable("param_batch_details");
        isEdit = args.getBoolean("PARAM_IS_EDIT");
        testDate = (Calendar) args.getSerializable("param_test_date");
        testTime = (Calendar) args.getSerializable("param_test_time");
        startTime = (Calendar) args.getSerializable("param_start_time");
        endTime = (Calendar) args.getSerializable("param_end_time");
        resultTime = (Calendar) args.getSerializable("param_result_time");
        if (testModel == null) testModel = new TestBaseModel();

        // Edit mode fills only the times the arguments left null, then pushes the resulting values
        // to the host.
        if (isEdit) prefillFromTest();

        // CMS tests show start and end, attempts and the result switch; every other kind shows the
        // single date-and-time block.
        boolean cms = isCmsTest();
        ll_cms_time.setVisibility(cms ? View.VISIBLE : View.GONE);
        ll_noa.setVisibility(cms ? View.VISIBLE : View.GONE);
        swToShowTestResult.setVisibility(cms ? View.VISIBLE : View.GONE);
        ll_offline_proprofs_time.setVisibility(cms ? View.GONE : View.VISIBLE);

        tvDeadline.setText("After the test ends");
        tvOnSpecificDate.setText("On a specific date");
        tvNote.setText(testModel.getTestType() == AppConstants.TestMode.Offline.getValue()
                ? "Students and parents get an SMS about the test. SMS use your SMS credits."
                : "Students get notified about the test. SMS use your SMS credits.");

        showDates();

        cb_send_sms_test.setChecked(testModel.getSendSMS());
        cb_remind_sms_test.setChecked(testModel.getResultSMS() == 1);
        cb_remind_sms_test.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) listener.setRemindSms(isChecked);
        });

        // A stored value above 1 ticks the box and enables the field with that number, for example
        // 3 shows 3. A null, 0 or 1 shows 1 in a disabled field.
        Long attempts = testModel.getNumberOfAttempts();
        boolean multiple = attempts != null && attempts > 1;
        cb_noa.setChecked(multiple);
        et_no_of_attempts.setEnabled(multiple);
        et_no_of_attempts.setText(multiple ? String.valueOf(attempts) : "1");

        // Any resultCheck other than INVALID turns results on for CMS tests. The specific-date
        // option is chosen only for YES with a result time already known; otherwise
        // after-the-deadline is preselected.
        boolean showResult = testModel.getResultCheck() != AppConstants.TriState.INVALID.getValue();
        swToShowTestResult.setChecked(cms && showResult);
        ll_test_result_settings.setVisibility(cms && showResult ? View.VISIBLE : View.GONE);
        boolean specific = testModel.getResultCheck() == AppConstants.TriState.YES.getValue() && resultTime != null;
        rb_specific_date.setChecked(specific);
        rb_deadline.setChecked(!specific);
        ll_test_specific_time.setVisibility(specific ? View.VISIBLE : View.GONE);
        // The listeners are added after the initial checked states are set, so prefilling does not
        // report anything by itself.
        swToShowTestResult.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ll_test_result_settings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            reportResultCheck();
        });
        rb_deadline.setOnClickListener(v -> selectResultOnDeadline(true));
        tvDeadline.setOnClickListener(v -> selectResultOnDeadline(true));
        rb_specific_date.setOnClickListener(v -> selectResultOnDeadline(false));
        tvOnSpecificDate.setOnClickListener(v -> selectResultOnDeadline(false));
        // Reported once at setup because of that ordering, so the host starts with the result mode
        // the screen shows.
        if (cms) reportResultCheck();
    }

    /**
     * An online test whose provider is CLP_CMS. The layout, prefill and Done checks all branch on
     * this.
     */
    private boolean isCmsTest() {
        return testModel.getTestType() == AppConstants.TestMode.Online.getValue()
                && testModel.getOnlineTestType() == AppConstants.TestProvider.CLP_CMS.getValue();
    }

    /**
     * Only changes labels and which stored time edit mode reads; PRO_PROFS tests keep their
     * deadline in the end time.
     */
    private boolean isProProfsTest() {
        return testModel.getTestType() == AppConstants.TestMode.Online.getValue()
                && testModel.getOnlineTestType() == AppConstants.TestProvider.PRO_PROFS.getValue();
    }

    /** Editing an existing test: the picked values come from the test's own (GMT) times. */
    private void prefillFromTest() {
        // A parse failure is logged and stops the remaining prefill, so that field and any later
        // ones keep their current values.
        try {
            if (isCmsTest()) {
                if (startTime == null && !TextUtils.isEmpty(testModel.getStartTime()))
                    startTime = toCalendar(presenter.parseDateToMillis(testModel.getStartTime()));
                if (endTime == null && !TextUtils.isEmpty(testModel.getEndTime()))
                    endTime = toCalendar(presenter.parseDateToMillis(testModel.getEndTime()));
                if (resultTime == null && !TextUtils.isEmpty(testModel.getResultTime()))
                    resultTime = toCalendar(presenter.parseDateToMillis(testModel.getResultTime()));
            } else if (testDate == null) {
                // PRO_PROFS tests use their end time as the single deadline; other non-CMS tests
                // keep their moment in startTime.
                String time = isProProfsTest() ? testModel.getEndTime() : testModel.getStartTime();
                if (!TextUtils.isEmpty(time)) {
                    testDate = toCalendar(presenter.parseDateToMillis(time));
                    // Time starts as a copy of the date calendar, so both fields hold the same
                    // moment and can then change independently.
                    testTime = (Calendar) testDate.clone();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Values that came from the arguments are sent too, so the host matches what the screen
        // shows.
        if (listener == null) return;
        if (testDate != null) listener.onOfflineDateChanged(testDate);
        if (testTime != null) listener.onOfflineTimeChanged(testTime);
        if (startTime != null) listener.onStartTimeChanged(startTime);
        if (endTime != null) listener.onEndTimeChanged(endTime);
        if (resultTime != null) listener.onResultTimeChanged(resultTime);
    }

    /**
     * Uses the device's default time zone, so a stored moment appears in local time.
     */
    private static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private void showDates() {
        tv_select_date.setText(testDate == null ? "Select date" : presenter.formatMonthFullDate(testDate));
        tv_select_time.setText(testTime == null ? "Select time" : formatTime(testTime));
        tv_select_start_time.setText(startTime == null ? "Select start time" : presenter.formatMonthYearTime(startTime));
        tv_select_end_time.setText(endTime == null ? "Select end time" : presenter.formatMonthYearTime(endTime));
        tv_specific_date.setText(resultTime == null ? "Select date" : presenter.formatMonthYearTime(resultTime));
    }

    private static String formatTime(Calendar calendar) {
        // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. For example, 00:05 becomes 12:05
        // AM and 12:30 becomes 12:30 PM.
        int hour = calendar.get(Calendar.HOUR);
        if (hour == 0) hour = 12;
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d %s", hour, calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
    }

    /**
     * Shared by both radio buttons and their labels. It keeps exactly one option checked, shows
     * the date row only for a specific date, and reports the new mode.
     */
    private void selectResultOnDeadline(boolean onDeadline) {
        rb_deadline.setChecked(onDeadline);
        rb_specific_date.setChecked(!onDeadline);
        ll_test_specific_time.setVisibility(onDeadline ? View.GONE : View.VISIBLE);
        reportResultCheck();
    }

    /**
     * Results hidden: INVALID. Shown after the test ends: NO (no own result time). Shown on a
     * specific date: YES with the picked result time.
     */
    private int currentResultCheck() {
        if (!swToShowTestResult.isChecked()) return AppConstants.TriState.INVALID.getValue();
        return rb_specific_date.isChecked() ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue();
    }

    private void reportResultCheck() {
        if (listener != null) listener.setResultCheck(currentResultCheck());
    }

    public void onSelectDateClicked() {
        // The dialog opens on the current date when none is picked yet.
        Calendar initial = testDate != null ? testDate : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day in this calendar. Only its day
            // matters, because picking a time overwrites the hour and minute.
            calendar.set(year, month, day);
            // An already picked time that falls in the past on the new date is dropped.
            if (testTime != null && presenter.isBeforeTimeOfDay(calendar, testTime.get(Calendar.HOUR_OF_DAY), testTime.get(Calendar.MINUTE))
                    && testModel.getTestType() != AppConstants.TestMode.Offline.getValue()) {
                testTime = null;
            }
            testDate = calendar;
            if (listener != null) listener.onOfflineDateChanged(calendar);
            showDates();
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Offline (class) tests may be recorded for past dates; the others are in the future.
        if (testModel.getTestType() != AppConstants.TestMode.Offline.getValue())
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    public void onSelectTimeClicked() {
        // A date is required first because both the past check and the resulting calendar are
        // built on testDate.
        if (testDate == null) {
            showSnackbar("Select date first !!");
            return;
        }
        Calendar initial = testTime != null ? testTime : Calendar.getInstance();
        new TimePickerDialog(requireContext(), (picker, hour, minute) -> {
            // For non-offline tests, a time already past on the picked day is refused and the
            // previous time stays.
            if (testModel.getTestType() != AppConstants.TestMode.Offline.getValue() && presenter.isBeforeTimeOfDay(testDate, hour, minute)) {
                showSnackbar("Time cannot be in the past !!");
                return;
            }
            // Built on a copy, so testDate itself is unchanged; seconds and milliseconds carry
            // over from testDate.
            Calendar calendar = (Calendar) testDate.clone();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            testTime = calendar;
            if (listener != null) listener.onOfflineTimeChanged(calendar);
            showDates();
        }, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), false).show();
    }

    public void onSelectStartDateClicked() {
        pickDateTime(startTime, calendar -> {
            // The picker's minDate only blocks past days, so an earlier hour today is refused
            // here.
            if (presenter.isInPast(calendar)) {
                showSnackbar("Start time cannot be in the past !!");
                return;
            }
            startTime = calendar;
            // An end time that no longer follows the new start, as judged by
            // presenter.isBeforeMinute, is dropped and must be picked again.
            if (endTime != null && !presenter.isBeforeMinute(startTime, endTime)) endTime = null;
            if (listener != null) listener.onStartTimeChanged(calendar);
            showDates();
        });
    }

    public void onSelectEndDateClicked() {
        if (startTime == null) {
            showSnackbar("Select start time first !!");
            return;
        }
        // Opens at the current end time or, if there is none, at the start time.
        pickDateTime(endTime != null ? endTime : startTime, calendar -> {
            if (!presenter.isBeforeMinute(startTime, calendar)) {
                showSnackbar("End time should be after start time !!");
                return;
            }
            endTime = calendar;
            if (listener != null) listener.onEndTimeChanged(calendar);
            showDates();
        });
    }

    public void onSelectResultDate() {
        if (endTime == null) {
            showSnackbar("Select end time first !!");
            return;
        }
        pickDateTime(resultTime != null ? resultTime : endTime, calendar -> {
            // The result time is compared with the end time, and a result before the end is
            // refused.
            if (presenter.isBeforeMinute(calendar, endTime)) {
                showSnackbar("Result time cannot be before the end time !!");
                return;
            }
            resultTime = calendar;
            // Picking a result date also switches the result mode to a specific date and reports
            // it.
            selectResultOnDeadline(false);
            if (listener != null) listener.onResultTimeChanged(calendar);
            showDates();
        });
    }

    private interface CalendarCallback {
        void onPicked(Calendar calendar);
    }

    /**
     * Chains a date dialog into a time dialog and hands the callback one calendar with seconds and
     * milliseconds zeroed. Cancelling either dialog calls nothing. Past days are blocked, but
     * checks against the current hour are left to each callback.
     */
    private void pickDateTime(Calendar initialValue, CalendarCallback callback) {
        Calendar initial = initialValue != null ? initialValue : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, year, month, day) ->
                new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    callback.onPicked(calendar);
                }, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), false).show(),
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    public void onSendSmsCheck(CompoundButton buttonView, boolean isChecked) {
        // The SMS choice is forwarded to the host as soon as it changes.
        if (listener != null) listener.setSendSms(isChecked);
    }

    /**
     * Unticking resets attempts to 1 and locks the field; the number is only read at Done.
     */
    public void onNoaCbClicked(CompoundButton buttonView, boolean isChecked) {
        et_no_of_attempts.setEnabled(isChecked);
        if (!isChecked) et_no_of_attempts.setText("1");
    }

    public void onDoneClicked() {
        // Without a host nothing can be saved, so Done does nothing after detach.
        if (listener == null) return;
        if (isCmsTest()) {
            // The window is checked again here because the host may have received a start without
            // a matching end.
            if (startTime == null || endTime == null) {
                showSnackbar("Select start and end time !!");
                return;
            }
            if (!presenter.isBeforeMinute(startTime, endTime)) {
                showSnackbar("End time should be after start time !!");
                return;
            }
            // Attempts default to 1 when the box is off. With it on, empty or non-numeric text
            // becomes 0 and is refused, as is any value below 1, such as "-2".
            long attempts = 1;
            if (cb_noa.isChecked()) {
                try {
                    attempts = Long.parseLong(String.valueOf(et_no_of_attempts.getText()).trim());
                } catch (NumberFormatException e) {
                    attempts = 0;
                }
                if (attempts < 1) {
                    showSnackbar("Enter number of attempts !!");
                    return;
                }
            }
            int resultCheck = currentResultCheck();
            // Specific-date results need a result time not before the end; after-the-deadline and
            // hidden results need none.
            if (resultCheck == AppConstants.TriState.YES.getValue()
                    && (resultTime == null || presenter.isBeforeMinute(resultTime, endTime))) {
                showSnackbar("Select result date !!");
                return;
            }
            // Attempts and result mode are sent only at Done, and only for CMS tests.
            listener.setNumberOfAttempts(attempts);
            listener.setResultCheck(resultCheck);
        } else {
            // Non-CMS tests only need both date and time here, because the pickers already checked
            // them against now.
            if (testDate == null || testTime == null) {
                showSnackbar(isProProfsTest() ? "Select deadline !!" : "Select date and time !!");
                return;
            }
        }
        // The SMS flags are read from the checkboxes again before saveSettings, so the host has
        // them even if no change event fired.
        listener.setSendSms(cb_send_sms_test.isChecked());
        listener.setRemindSms(cb_remind_sms_test.isChecked());
        listener.saveSettings();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    /** Implemented by the host (CreateTestActivity); receives every choice of this step. */
    public interface TestTimingsListener {
        /**
         * The two "offline" callbacks carry the single date and time of every non-CMS test, not
         * only offline ones.
         */
        void onOfflineDateChanged(Calendar dateCalendar);

        void onOfflineTimeChanged(Calendar timeCalendar);

        void onStartTimeChanged(Calendar startTimeCalendar);

        void onEndTimeChanged(Calendar endTimeCalendar);

        void setResultCheck(int resultCheck);

        void onResultTimeChanged(Calendar resultTimeCalendar);

        void setSendSms(boolean sendSms);

        void setRemindSms(boolean remindSMS);

        void setNumberOfAttempts(long maxAttempts);

        void saveSettings();
    }
}
