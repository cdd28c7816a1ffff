/*
 * Shows a student's attendance for one batch, month by month: overall and monthly counts, a donut
 * chart, a colored monthly progress bar and a paged list of classes. The presenter holds the
 * selected month and performs the fetches. The fragment moves that month with the arrows or a date
 * picker, asks the presenter to refresh, and renders the results in onAttendanceFetched.
 * setupViews reads the batch creation date from the AttendanceCallbacks listener, so setListener
 * must be called before the views are set up. Tapping a row opens either a read-only feedback
 * sheet or a feedback form whose result is posted through the presenter.
 */
package co.valmera.app.ui.student.attendance;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.chart.DonutChartHelper;
import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.app.utils.ActivityHelper;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DatePickerHelper;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

public class StudentAttendanceFragment extends BaseFragment
        implements AttendanceHistoryAdapter.OnItemClickListener, AttendanceView {

    public static final String TAG = StudentAttendanceFragment.class.getSimpleName();

    @BindView(R.id.rl_attendance_overview)
    View rl_attendance_overview;
    @BindView(R.id.rv_attendance)
    RecyclerView rv_attendance;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.tv_this_month_attendance_ratio)
    TextView tv_this_month_attendance_ratio;
    @BindView(R.id.tv_num_classes_attended)
    TextView tv_num_classes_attended;
    @BindView(R.id.tv_num_total_classes)
    TextView tv_num_total_classes;
    @BindView(R.id.ll_this_month)
    TextView ll_this_month;
    @BindView(R.id.pc_attendance)
    PieChart pc_attendance;
    @BindView(R.id.pb_this_month_attendance)
    ProgressBar pb_this_month_attendance;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_attendance_data_present)
    LinearLayout ll_attendance_data_present;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.cv_date_picker)
    View cv_date_picker;
    @BindView(R.id.date_left_arrow)
    ImageView date_left_arrow;
    @BindView(R.id.date_right_arrow)
    ImageView date_right_arrow;


    /**
     * Filled by injection in setupInjection, so it stays null until onCreateView has run;
     * onDestroy checks for that.
     */
    @Inject
    AttendancePresenter<AttendanceView> presenter;

    private AttendanceCallbacks listener;
    private String batchCode;
    private int batchId;
    private AttendanceHistoryAdapter adapter;
    /**
     * Parsed in setupViews from the listener's creation date; its month is the earliest month the
     * arrows and the date picker allow.
     */
    private Calendar batchCreatedDate;

    /**
     * The values are stored in the arguments bundle under the same keys setupViews reads back, so
     * they survive re-creation of the fragment.
     */
    public static StudentAttendanceFragment newInstance(final String batchCode, final int batchId,
                                                        StudentBaseModel student) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putParcelable("param_student", student);
        StudentAttendanceFragment fragment = new StudentAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_attendance, container, false);
        setupInjection(view);
        return view;
    }

    /**
     * The views are bound first. The presenter is injected next, because it is null until then.
     * Only after that is this fragment attached to it as its view.
     */
    private void setupInjection(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * A new picker is built for each show. Its bounds run from the batch creation time to the
     * current time, and it opens on the presenter's selected month.
     */
    private MaterialDatePicker buildDatePicker() {
        Calendar selectedCal = presenter.getSelectedMonth();
        MaterialDatePicker materialDatePicker = DatePickerHelper.Companion
                .createDatePicker(batchCreatedDate.getTimeInMillis(), Calendar.getInstance().getTimeInMillis(), selectedCal.getTimeInMillis());
        materialDatePicker.addOnPositiveButtonClickListener(selection -> {
            onDateSelected(selection);
        });
        return materialDatePicker;
    }

    private void onDateSelected(Object selection) {
        Calendar cal = Calendar.getInstance();
        // The picker reports its selection as epoch milliseconds boxed in a Long, which is turned
        // into a Calendar before being handed to the presenter.
        cal.setTimeInMillis((Long) selection);
        presenter.setSelectedMonth(cal);
        refreshAttendance();
        updateDateHeader();
    }

    private void updateDateHeader() {
        Calendar selectedCal = presenter.getSelectedMonth();
        tv_date.setText(DateUtils.formatDate(selectedCal.getTime(), "MMMM, yyyy"));
        // The left arrow is greyed when the selected month is the batch creation month, the same
        // condition on which onLeftDateClick ignores taps. The right arrow is greyed at the
        // current month. Month and year are both compared, so the same month in another year does
        // not match.
        if (batchCreatedDate.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH) &&
                batchCreatedDate.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            date_left_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        } else {
            date_left_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
        }
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH) &&
                today.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            date_right_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        } else {
            date_right_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
        }
    }

    @OnClick(R.id.date_left_arrow)
    public void onLeftDateClick() {
        Calendar selectedCal = presenter.getSelectedMonth();
        if (batchCreatedDate.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH) &&
                batchCreatedDate.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            return;
        }
        // Calendar.add carries into the year, so stepping back from January gives December of the
        // previous year. The changed Calendar is passed back through setSelectedMonth before the
        // refetch.
        selectedCal.add(Calendar.MONTH, -1);
        presenter.setSelectedMonth(selectedCal);
        refreshAttendance();
        updateDateHeader();
    }

    @OnClick(R.id.date_right_arrow)
    public void onRightDateClick() {
        Calendar selectedCal = presenter.getSelectedMonth();
        Calendar todayCal = Calendar.getInstance();
        if (todayCal.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH) &&
                todayCal.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            return;
        }
        // Forward steps stop at the current month, mirroring the left arrow's stop at the creation
        // month.
        selectedCal.add(Calendar.MONTH, 1);
        presenter.setSelectedMonth(selectedCal);
        refreshAttendance();
        updateDateHeader();
    }

    @Override
    protected void setupViews(View view) {
        String createdAt = listener.getCreatedDate();
        // The creation date string is parsed with the date_format_Z_gmt resource pattern.
        batchCreatedDate = DateUtils.parseToCalendar(createdAt, getContext().getResources().getString(R.string.date_format_Z_gmt));
        Calendar cal = Calendar.getInstance();
        // The selected month is set to the current month each time the views are set up.
        presenter.setSelectedMonth(cal);

        // updateDateHeader reads both batchCreatedDate and the selected month, so it has to run
        // after both are set above.
        updateDateHeader();
        this.batchCode = getArguments().getString("PARAM_BATCH_CODE");
        this.batchId = getArguments().getInt("PARAM_BATCH_ID");
        StudentBaseModel student = getArguments().getParcelable("param_student");
        presenter.setStudent(student);

        rl_attendance_overview.setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(rv_attendance, false);
        ViewCompat.setNestedScrollingEnabled(rl_attendance_overview, false);
        setupRecyclerView();
        swipe_refresh_layout.setOnRefreshListener(() -> onRefresh());
        // Tells the host that the views are ready.
        if (listener != null) {
            listener.onReady();
        }

        cv_date_picker.setOnClickListener(v -> {
            showDatePicker(v);
        });
    }

    private void onRefresh() {
        if (!isLoading()) {
            onPermissionsGranted();
        }
    }

    private void showDatePicker(View view) {
        buildDatePicker().show(getChildFragmentManager(), "TAG_DATE_PICKER");
    }

    public void setListener(AttendanceCallbacks listener) {
        this.listener = listener;
    }

    private void setupRecyclerView() {
        rv_attendance.setHasFixedSize(true);
        rv_attendance.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; rows arrive only through onAttendanceFetched and
        // updateAttendances.
        adapter = new AttendanceHistoryAdapter(new ArrayList<>(), getActivity(), presenter, this);
        rv_attendance.setAdapter(adapter);
        rv_attendance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the last item is visible
                LinearLayoutManager mLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Paging fires when the last visible index plus one equals the item count, for
                // example index 19 with 20 items. It also requires that no page load is running
                // and that the presenter reports more pages. The false flag makes the fetched page
                // append rather than replace.
                if (mLayoutManager.findLastVisibleItemPosition() + 1 == rv_attendance.getAdapter().getItemCount()
                        && !presenter.isLoadingMore() && presenter.hasMoreItems()) {
                    presenter.fetchAttendance(batchId, false);
                }
            }
        });
    }

    private void showFeedbackSheet(StudentAttendance attendance) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_attendance_feedback, null);
        TextView tvFeedback = view.findViewById(R.id.tv_feedback);
        TextView tvTopic = view.findViewById(R.id.tv_topic);
        TextView tvRemarks = view.findViewById(R.id.tv_remarks);
        LinearLayout llRemarks = view.findViewById(R.id.ll_remarks);
        RatingBar rbFeedback = view.findViewById(R.id.rb_feedback);
        // The rating bar only displays the stored rating and takes no input.
        rbFeedback.setEnabled(false);
        // Uses the same no-rating rule as the row binding: at or below TriState.NO, "Not updated"
        // is shown and the rating bar is hidden.
        if (attendance.getRating() <= AppConstants.TriState.NO.getValue()) {
            tvFeedback.setText("Not updated");
            rbFeedback.setVisibility(View.GONE);
        } else {
            rbFeedback.setRating(attendance.getRating());
            tvFeedback.setText(attendance.getFeedback());
        }
        tvTopic.setText("Topic - " + ((attendance.getTopicName() == null) ?
                "Not available" : attendance.getTopicName()));
        // The remarks row keeps its layout's default visibility unless the presenter allows
        // remarks to be seen.
        if (presenter.canSeeRemarks()) {
            llRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText("Remark - " + ((attendance.getRemark() != null) ?
                    attendance.getRemark() : "Not available"));
        }
        view.findViewById(R.id.iv_close).setOnClickListener((v) -> dismissOnClose(bottomSheetDialog, v));
        view.findViewById(R.id.b_done).setOnClickListener((v) -> dismissOnDone(bottomSheetDialog, v));
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    private static void dismissOnClose(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    private static void dismissOnDone(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void onPermissionsGranted() {
        refreshAttendance();
        setTouchDisabled(true);
    }

    @Override
    public void onAttendanceFetched(StudentAttendanceModel.AttendanceData attendanceData, boolean refreshedAfterUpdate) {
        // The paging flag is cleared before anything else, so the scroll listener can request more
        // even when attendanceData is null.
        presenter.setLoadingMore(false);
        if (attendanceData != null) {
            tv_num_classes_attended.setText(String.valueOf(attendanceData.getTotalPresentCount()));
            tv_num_total_classes.setText(String.valueOf(attendanceData.getTotalAttendance()));
            // The second argument decides whether the list is replaced or appended, as described
            // in updateAttendances.
            adapter.updateAttendances(attendanceData.getStudentAttendances(), refreshedAfterUpdate);
            // The chart is drawn only when the total is positive, which avoids dividing by zero.
            // Example: 15 attended out of 20 gives slices of 75 and 25. With a zero total, the
            // chart is left as it was.
            if (attendanceData.getTotalAttendance() > 0) {
                ArrayList<Float> chartPlot = new ArrayList<>();
                float numAttended = attendanceData.getTotalPresentCount();
                float numTotal = attendanceData.getTotalAttendance();
                chartPlot.add((numAttended / numTotal) * 100);
                chartPlot.add(((numTotal - numAttended) / numTotal) * 100);
                new DonutChartHelper().setData(pc_attendance, chartPlot, getActivity());
            }
            if (attendanceData.getMonthTotalCount() > 0) {
                // The percentage is truncated to an int. Example: 7 of 9 gives 77.7, stored as 77,
                // which takes the progress_61_100 color. Values 0 to 30 fall in the first band, 31
                // to 59 in the second, and 60 or more in the third.
                int monthAttendancePercentage =
                        (int) (((float) attendanceData.getMonthPresentCount() / attendanceData.getMonthTotalCount()) * 100);

                int progressDrawable;
                pb_this_month_attendance.setProgress(monthAttendancePercentage);
                ll_this_month.setText("Attendance this month (" + monthAttendancePercentage + "%)");
                tv_this_month_attendance_ratio.setText(attendanceData.getMonthPresentCount() + " / " + attendanceData.getMonthTotalCount());
                if ((float) monthAttendancePercentage < 31f) {
                    progressDrawable = R.color.progress_0_30;
                } else if ((float) monthAttendancePercentage < 60f) {
                    progressDrawable = R.color.progress_31_60;
                } else {
                    progressDrawable = R.color.progress_61_100;
                }

                Drawable progressDrawableRes = pb_this_month_attendance.getProgressDrawable();
                // The cast requires the bar's progress drawable to be a LayerDrawable. Only its
                // progress layer is tinted, so the track keeps its own color.
                Drawable progress = ((LayerDrawable) progressDrawableRes).findDrawableByLayerId(android.R.id.progress);
                ViewUtils.tintDrawable(progress, ContextCompat.getColor(requireContext(), progressDrawable));
            }
            // The empty state depends on the adapter's total count, which after an append includes
            // earlier pages.
            if (adapter.getItemCount() > 0) {
                ll_no_data.setVisibility(View.GONE);
                ll_attendance_data_present.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                ll_attendance_data_present.setVisibility(View.GONE);
            }
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            ll_attendance_data_present.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onAttendanceUpdated(StudentAttendance remoteUpdatedAttendance) {
        // Any remote update refetches the whole list instead of patching the one changed row.
        refreshAttendance();
    }

    void refreshAttendance() {
        // true asks for the list to be replaced rather than appended.
        presenter.fetchAttendance(batchId, true);
    }

    /**
     * Records a click event, then opens the feedback form. When the form completes, the rating and
     * feedback are written into the same attendance object the adapter holds, and that object is
     * posted through the presenter. Analytics failures are caught and logged, so they cannot stop
     * the form from opening.
     */
    private void submitFeedback(StudentAttendance attendance, boolean presentFlag) {
        try {
            final HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", "Submit feedback click");
            properties.put("batchCode", batchCode);
            properties.put("batchId", batchId);
            properties.put("batchCreatedDate", batchCreatedDate);
            properties.put("classId", attendance.getClassId());
            properties.put("facultyName", attendance.getFacultyName());
            properties.put("subjectName", attendance.getSubjectName());
            properties.put("isPresent", presentFlag);
            AnalyticsTracker.INSTANCE.trackEvent(properties, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        PostFeedbackFragment feedbackFragment = PostFeedbackFragment.newInstance(attendance, presentFlag);
        feedbackFragment.setFeedbackListener((rating, feedback) -> {
            feedbackFragment.dismiss();
            attendance.setRating(rating);
            // TextUtils.isEmpty is true for both null and "", so a blank entry is stored as null
            // feedback.
            if (!TextUtils.isEmpty(feedback)) {
                attendance.setFeedback(feedback);
            } else {
                attendance.setFeedback(null);
            }
            try {
                final HashMap<String, Object> properties = new HashMap<>();
                properties.put("ACTION", "Submit feedback done");
                properties.put("batchCode", batchCode);
                properties.put("batchId", batchId);
                properties.put("batchCreatedDate", batchCreatedDate);
                properties.put("classId", attendance.getClassId());
                properties.put("facultyName", attendance.getFacultyName());
                properties.put("subjectName", attendance.getSubjectName());
                properties.put("remark", attendance.getRemark());
                properties.put("rating", attendance.getRating());
                properties.put("feedback", attendance.getFeedback());
                properties.put("isPresent", presentFlag);
                AnalyticsTracker.INSTANCE.trackEvent(properties, requireContext());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            presenter.postFeedback(batchId, attendance);
        });
        feedbackFragment.show(getChildFragmentManager(), PostFeedbackFragment.TAG);
    }

    @Override
    public void onDestroy() {
        // presenter is still null if the view was never created, because injection happens in
        // onCreateView.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(StudentAttendance attendance) {
        // The read-only sheet opens when this user can see remarks, when feedback is locked, or
        // when a rating already exists. Otherwise the form opens, told whether the student was
        // present. Example: no rating, feedback unlocked and remarks hidden leads to the form.
        if (presenter.canSeeRemarks() || presenter.isFeedbackLocked() || (attendance.getRating() > AppConstants.TriState.NO.getValue())) {
            showFeedbackSheet(attendance);
        } else {
            boolean presentFlag = (attendance.getIsPresent() == AppConstants.TriState.YES.getValue());
            submitFeedback(attendance, presentFlag);
        }
    }

    @Override
    public void handleActivity() {
        ActivityHelper.getInstance().handle(getBaseActivity());
    }

    /**
     * Supplied by the host: getCreatedDate returns the batch creation date string parsed in
     * setupViews, and onReady is called once the views are set up.
     */
    public interface AttendanceCallbacks {
        void onReady();

        String getCreatedDate();
    }
}
