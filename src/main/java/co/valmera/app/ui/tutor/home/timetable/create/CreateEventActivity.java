/*
 * Lets the tutor set an event's name, day and start and end times, kept in two Calendar fields
 * that the pickers edit and showDateTimes renders. onCreate seeds start from the next whole hour,
 * or from the intent when editing, and derives end from start. onSaveClicked validates and formats
 * the values and hands them to the presenter. The presenter's success call, onEventSaved, closes
 * the screen.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment;
import co.valmera.se.R;

/**
 * Creates a timetable event (name, day, start and end time), or edits one when started with
 * PARAM_IS_UPDATING. Answers RESULT_OK once saved, so the timetable reloads the day.
 */
public class CreateEventActivity extends BaseActivity implements CreateEventView {

    /**
     * Format of the day sent to the presenter and read from PARAM_EVENT_DATE.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Format of the times sent to the presenter and of PARAM_EVENT_TIME.
     */
    private static final String TIME_FORMAT = "HH:mm:ss";

    @Inject
    CreateEventPresenter<CreateEventView> presenter;

    private EditText etEventName;
    private TextView tvEventDate;
    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Both hold a full date and time, but only start's day is sent; end supplies just its time of
     * day.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean isUpdating;
    /**
     * Read only when isUpdating; it stays -1 if the intent carries no id.
     */
    private int eventId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etEventName = findViewById(R.id.et_event_name);
        tvEventDate = findViewById(R.id.tv_event_date);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        Button btnSave = findViewById(R.id.btn_save_event);

        // The default start is the next whole hour: at 14:37:22 the minutes and seconds become 0,
        // giving 14:00:00, and one hour is added for 15:00:00.
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.HOUR_OF_DAY, 1);
        isUpdating = getIntent().getBooleanExtra("PARAM_IS_UPDATING", false);
        if (isUpdating) {
            eventId = getIntent().getIntExtra("PARAM_EVENT_ID", -1);
            etEventName.setText(getIntent().getStringExtra("PARAM_EVENT_NAME"));
            // Date and time are parsed separately into start, so a missing or unparsable value
            // keeps that part of the default.
            parseInto(start, getIntent().getStringExtra("PARAM_EVENT_DATE"), DATE_FORMAT);
            parseInto(start, getIntent().getStringExtra("PARAM_EVENT_TIME"), TIME_FORMAT);
        }
        end.setTime(start.getTime());
        end.add(Calendar.HOUR_OF_DAY, 1);
        // DAY_OF_YEAR also differs across New Year (365 or 366 against 1), so a late start on the
        // last day of the year is clamped the same way.
        if (end.get(Calendar.DAY_OF_YEAR) != start.get(Calendar.DAY_OF_YEAR)) {
            // An event lies within its day: one starting at 11 PM ends at 11:59 PM.
            end.setTime(start.getTime());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
        }
        setTitle(isUpdating ? "Edit Event" : "Create Event");
        showDateTimes();

        tvEventDate.setOnClickListener(v -> pickDate());
        tvStartTime.setOnClickListener(v -> pickTime(true));
        tvEndTime.setOnClickListener(v -> pickTime(false));
        btnSave.setOnClickListener(v -> onSaveClicked());
    }

    /**
     * Copies only the date fields or only the hour and minute, chosen by whether format equals
     * DATE_FORMAT, and leaves the rest of calendar unchanged. For "14:30:00" it sets 14 and 30 and
     * ignores the seconds. A parse failure is logged and changes nothing.
     */
    private static void parseInto(Calendar calendar, String value, String format) {
        if (TextUtils.isEmpty(value)) return;
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(new SimpleDateFormat(format, Locale.US).parse(value));
            if (format.equals(DATE_FORMAT)) {
                calendar.set(parsed.get(Calendar.YEAR), parsed.get(Calendar.MONTH), parsed.get(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showDateTimes() {
        // The screen shows a 12-hour form such as 03:00 PM, while saving uses the 24-hour formats
        // above.
        tvEventDate.setText(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(start.getTime()));
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        tvStartTime.setText(timeFormat.format(start.getTime()));
        tvEndTime.setText(timeFormat.format(end.getTime()));
    }

    private void pickDate() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        datePickerFragment.setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerFragment.setDateSetListener((year, month, dayOfMonth) -> {
            // start and end both take the picked day and keep their times, so the event stays
            // within one day.
            start.set(year, month, dayOfMonth);
            end.set(year, month, dayOfMonth);
            showDateTimes();
        });
        datePickerFragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    private void pickTime(boolean isStart) {
        Calendar target = isStart ? start : end;
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setTime(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), false);
        timePickerFragment.setTimeSetListener((hour, minute) -> {
            // Only the start time is checked against now, on start's day; the end time is checked
            // only at save, against start. A rejected pick leaves the calendar unchanged.
            if (isStart && presenter.isBeforeCurrentTime(start, hour, minute)) {
                showToast("Event time should be after current time !!");
                return;
            }
            target.set(Calendar.HOUR_OF_DAY, hour);
            target.set(Calendar.MINUTE, minute);
            showDateTimes();
        });
        timePickerFragment.show(getSupportFragmentManager(), TimePickerFragment.TAG);
    }

    private void onSaveClicked() {
        String name = etEventName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etEventName.setError("Enter the event name");
            return;
        }
        // An end equal to start is rejected too, since after is strict.
        if (!end.after(start)) {
            showToast("End time should be after start time !!");
            return;
        }
        String date = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(start.getTime());
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        if (isUpdating)
            presenter.updateEvent(eventId, name, date, timeFormat.format(start.getTime()), timeFormat.format(end.getTime()));
        else
            presenter.createEvent(name, date, timeFormat.format(start.getTime()), timeFormat.format(end.getTime()));
    }

    @Override
    public void onEventSaved() {
        showToast(isUpdating ? "Event updated" : "Event created");
        // setResult has to come before finish for the caller to receive RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // No view model backs this screen; it works through the presenter.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before injection.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
