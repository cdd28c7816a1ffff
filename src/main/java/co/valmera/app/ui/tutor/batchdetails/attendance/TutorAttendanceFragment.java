/*
 * Lists the selected day's classes from the host's batch and opens AttendanceActivity for one
 * class or for the day itself. The host activity must implement AttendanceListener: it supplies
 * the batch each time the list is redrawn, and it is asked to refresh when AttendanceActivity
 * returns RESULT_OK. selectedDate starts at the current day and is the state shared by the date
 * label, the class list and the date sent to the activity.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

/**
 * The Attendance tab of a batch: pick a day, then mark or review the attendance of one of that
 * weekday's classes, or of the day without a class.
 */
public class TutorAttendanceFragment extends BaseFragment {

    public static final String TAG = "TutorAttendanceFragment";
    /**
     * Request code that onActivityResult checks, so only results started by openAttendance can
     * trigger a refresh.
     */
    private static final int REQUEST_ATTENDANCE = 7112;

    public interface AttendanceListener {
        BatchList getBatch();

        boolean hasStudentsPermission();

        void onRefreshRequested();
    }

    /**
     * Set in onAttach. It is asked for the batch on every redraw, so a batch that loads later
     * appears on the next showClasses.
     */
    private AttendanceListener listener;
    private BatchCoownerSettings coownerSettings;
    private final Calendar selectedDate = Calendar.getInstance();
    private TextView tvDate;
    private LinearLayout llClasses;
    private TextView tvNoClasses;
    private boolean pageActive;

    public static TutorAttendanceFragment newInstance(BatchCoownerSettings coownerSettings) {
        TutorAttendanceFragment fragment = new TutorAttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_coowner_settings", coownerSettings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AttendanceListener) {
            listener = (AttendanceListener) context;
        } else {
            // Fails as soon as the fragment is attached, not later when getBatch is first needed.
            throw new RuntimeException(context.toString() + " must implement AttendanceListener");
        }
        // The arguments fill coownerSettings only when setCoownerSettings has not already set it,
        // so a value set before attach is kept.
        if (getArguments() != null && coownerSettings == null)
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_batch_attendance, container, false);
    }

    @Override
    protected void setupViews(View view) {
        tvDate = view.findViewById(R.id.tv_attendance_date);
        llClasses = view.findViewById(R.id.ll_attendance_classes);
        tvNoClasses = view.findViewById(R.id.tv_no_classes);
        tvDate.setOnClickListener(v -> pickDate());
        // The no-class button passes null, which openAttendance turns into the no-event flag.
        view.findViewById(R.id.btn_mark_without_class).setOnClickListener(v -> openAttendance(null));
        showClasses();
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * The tab came into view (true) or left it: the classes are rebuilt from the current batch.
     */
    public void setPageActive(boolean active) {
        pageActive = active;
        // tvDate is null until setupViews has run, so no redraw happens before the views exist.
        if (active && tvDate != null) showClasses();
    }

    private void pickDate() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // Year, month and day pass straight between selectedDate and the picker, so both use
        // Calendar's zero-based month.
        datePickerFragment.setDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        // The latest day that can be picked is today.
        datePickerFragment.setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerFragment.setDateSetListener((year, month, dayOfMonth) -> {
            selectedDate.set(year, month, dayOfMonth);
            showClasses();
        });
        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /** The weekday number the timings use (AppConstants.WeekDay: 0 = Sunday ... 6 = Saturday). */
    private int selectedWeekDay() {
        // DAY_OF_WEEK runs from 1 to 7 with SUNDAY = 1, so a Wednesday (4) gives 3.
        return selectedDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private void showClasses() {
        tvDate.setText(new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.US).format(selectedDate.getTime()));
        // Rows are rebuilt from scratch each time, so a new date or a new batch never leaves old
        // rows behind.
        llClasses.removeAllViews();
        BatchList batch = listener == null ? null : listener.getBatch();
        int shown = 0;
        if (batch != null && batch.getTimings() != null) {
            int weekDay = selectedWeekDay();
            for (Timing timing : batch.getTimings()) {
                // Only timings on the selected weekday become rows: a batch with Monday and
                // Thursday timings shows none for a Tuesday, and the no-classes text appears.
                if (timing.getDay() != weekDay) continue;
                TextView row = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.item_attendance_class, llClasses, false);
                String subject = timing.getSubjectName() == null ? "Class" : timing.getSubjectName();
                row.setText(subject + "  " + timing.getStart() + " - " + timing.getEnd());
                row.setOnClickListener(v -> openAttendance(timing));
                llClasses.addView(row);
                shown++;
            }
        }
        tvNoClasses.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }

    private void openAttendance(Timing timing) {
        BatchList batch = listener == null ? null : listener.getBatch();
        // Opening needs both the batch and the co-owner settings; until both exist, a toast is
        // shown instead.
        if (batch == null || coownerSettings == null) {
            showToast("Batch details are still loading");
            return;
        }
        Intent intent = new Intent(requireContext(), AttendanceActivity.class);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra("param_coowner_settings", coownerSettings);
        // The date is sent formatted with the app's date_format string in Locale.US, not with the
        // label's format.
        intent.putExtra("PARAM_DATE", new SimpleDateFormat(getString(R.string.date_format), Locale.US).format(selectedDate.getTime()));
        // True only when the co-owner attendance permission equals TriState.YES; any other value
        // sends false.
        intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", coownerSettings.getAttendancePermission() == AppConstants.TriState.YES.getValue());
        if (timing == null) intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true);
        else intent.putExtra("PARAM_EVENT", timing);
        startActivityForResult(intent, REQUEST_ATTENDANCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this fragment's attendance request asks the host to refresh; a
        // cancel or any other request is ignored.
        if (requestCode == REQUEST_ATTENDANCE && listener != null && resultCode == Activity.RESULT_OK)
            listener.onRefreshRequested();
    }
}
