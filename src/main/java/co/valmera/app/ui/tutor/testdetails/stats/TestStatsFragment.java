/*
 * Shows a tutor the results of one batch test. The screen has a header with test name, tutor, type
 * label and time, a summary of appeared students and marks, a grade pie chart, and a paged list of
 * student marks. Its arguments supply the test, optional stats and an online flag. When those
 * stats are missing or show no appeared students, it asks the host activity, which must implement
 * OnFragmentInteractionListener, and failing that shows the no-stats state. The injected presenter
 * loads further mark pages as the list scrolls to its end and hands them back through
 * onStudentMarksLoaded. Tapping a student opens a bottom sheet, and buttons route to the host for
 * editing marks or start the leaderboard.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.model.tests.stats.TestGrades;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.chart.GradeChartHelper;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.app.ui.tutor.testdetails.TestSectionsAdapter;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksPresenter;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

public class TestStatsFragment extends BaseFragment implements StudentMarkAdapter.DetailsListener, EditTestMarksView, TestSectionsAdapter.SectionsListener {

    public static final String TAG = TestStatsFragment.class.getSimpleName();

    /**
     * Read from the arguments. It hides the edit button, switches the summary to average time, and
     * makes the leaderboard open with type TYPE_BOTH.
     */
    private boolean isOnlineTest;

    @Inject
    EditTestMarksPresenter<EditTestMarksView> presenter;

    @BindView(R.id.tv_test_name)
    TextView tv_test_name;
    @BindView(R.id.tv_test_date)
    TextView tv_test_date;

    @BindView(R.id.tv_assignee_name)
    TextView tv_assignee_name;

    @BindView(R.id.tv_test_time)
    TextView tv_test_time;
    @BindView(R.id.tv_appeared_students)
    TextView tv_appeared_students;
    @BindView(R.id.tv_total_students)
    TextView tv_total_students;
    @BindView(R.id.tv_total_marks)
    TextView tv_total_marks;
    @BindView(R.id.tv_avg_marks)
    TextView tv_avg_marks;
    @BindView(R.id.tv_avg_grade)
    TextView tv_avg_grade;
    @BindView(R.id.tv_mins)
    TextView tv_mins;
    @BindView(R.id.tv_avg_time_taken_label)
    TextView tv_avg_time_taken_label;

    @BindView(R.id.tv_avg_time_taken)
    TextView tv_avg_time_taken;
    @BindView(R.id.tv_no_stats)
    TextView tv_no_stats;
    @BindView(R.id.chart_batch_test_stats)
    PieChart chart_batch_test_stats;
    @BindView(R.id.rv_students_marks)
    RecyclerView rv_students_marks;

    @BindView(R.id.ll_online_label)
    LinearLayout ll_online_label;
    @BindView(R.id.ll_stats)
    LinearLayout ll_stats;
    @BindView(R.id.ll_offline_label)
    LinearLayout ll_offline_label;
    @BindView(R.id.ll_practice_label)
    LinearLayout ll_practice_label;


    @BindView(R.id.b_edit_marks)
    Button b_edit_marks;
    @BindView(R.id.b_show_leaderBoard)
    Button b_show_leaderBoard;

    @BindView(R.id.llHeader)
    LinearLayout llHeader;

    @BindView(R.id.ll_score)
    View ll_score;
    @BindView(R.id.ll_students)
    View ll_students;
    @BindView(R.id.common_layout_footer)
    View common_layout_footer;
    @BindView(R.id.rl_online_data)
    RelativeLayout rl_online_data;

    /**
     * Set in onAttach and cleared in onDetach. It supplies the fallback stats and the checks that
     * gate editing marks.
     */
    private OnFragmentInteractionListener listener;

    /**
     * First taken from the arguments, then replaced by the listener's stats when those are missing
     * or have no appeared students.
     */
    private BatchStats batchStats;
    private TestBaseModel testModel;

    /**
     * Created only when stats are shown, which is why the sort handlers check it for null.
     */
    private StudentMarkAdapter studentMarkAdapter;


    public TestStatsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the test, its stats and the online flag under the keys that setupViews reads back. If
     * batchStats is null, setupViews falls back to the host's stats.
     */
    public static TestStatsFragment newInstance(BatchStats batchStats, TestBaseModel testModel, boolean isOnlineTest) {
        TestStatsFragment fragment = new TestStatsFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_test", testModel);
        args.putParcelable("PARAM_TEST_STATS", batchStats);
        args.putBoolean("param_is_online_test", isOnlineTest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_stats, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        // Binds the widgets, injects dependencies and attaches this fragment as the presenter's
        // view. The Unbinder and parent view are handed to the base fragment.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {
        // Relies on the arguments set by newInstance; a fragment created without them has no
        // arguments to read.
        testModel = getArguments().getParcelable("param_test");
        batchStats = getArguments().getParcelable("PARAM_TEST_STATS");
        isOnlineTest = getArguments().getBoolean("param_is_online_test");

        bindTestHeader();
        // Stats count as present only when they are non-null and have at least one appeared
        // student. For example, stats with 0 appeared students fall through to the listener's
        // stats.
        if (batchStats != null && batchStats.getAppearedStudents() > 0) {
            bindStatsSummary();
            showGradeChart();
            setupStudentList();
            ll_stats.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.VISIBLE);
            tv_no_stats.setVisibility(View.GONE);
            // The edit button is shown and then hidden again for online tests, while offline tests
            // keep it labelled "Edit marks". rl_online_data is visible in both branches.
            b_edit_marks.setVisibility(View.VISIBLE);
            if (isOnlineTest) {
                b_edit_marks.setVisibility(View.GONE);
                rl_online_data.setVisibility(View.VISIBLE);
            } else {
                rl_online_data.setVisibility(View.VISIBLE);
                b_edit_marks.setText("Edit marks");
            }
        } else {
            // The fallback path applies the same display steps as above to the stats the host
            // holds.
            batchStats = listener.getBatchStats();
            if (batchStats != null && batchStats.getAppearedStudents() > 0) {
                bindStatsSummary();
                showGradeChart();
                setupStudentList();
                ll_stats.setVisibility(View.VISIBLE);
                llHeader.setVisibility(View.VISIBLE);
                tv_no_stats.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.VISIBLE);
                if (isOnlineTest) {
                    b_edit_marks.setVisibility(View.GONE);
                    rl_online_data.setVisibility(View.VISIBLE);
                } else {
                    rl_online_data.setVisibility(View.VISIBLE);
                    b_edit_marks.setText("Edit marks");
                }
            } else {
                // With no usable stats from either source, the stats, the list header and both
                // buttons are hidden and the no-stats text is shown.
                ll_stats.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                b_edit_marks.setVisibility(View.GONE);
                tv_no_stats.setVisibility(View.VISIBLE);
                b_show_leaderBoard.setVisibility(View.GONE);
            }
        }

    }

    private void setupStudentList() {
        // The leaderboard button appears only if at least one student has a non-zero rank, so a
        // list where every rank is 0 keeps it hidden.
        b_show_leaderBoard.setVisibility(View.GONE);
        for (StudentMarks student : batchStats.getStudents()) {
            if (student.getRank() != 0) {
                b_show_leaderBoard.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The adapter starts with the students already in batchStats and the maximum marks. The
        // last flag enables sections only when the stats report YES.
        studentMarkAdapter = new StudentMarkAdapter(getActivity(),
                batchStats.getStudents(),
                batchStats.getMaxMarks(),
                this, false, batchStats.getIsSectionsEnabled() == AppConstants.TriState.YES.getValue());
        // Online row behaviour follows the test type stored in the test model, not the
        // isOnlineTest argument.
        studentMarkAdapter.setIsOnline(testModel.getTestType() == AppConstants.TestMode.Online.getValue());

        rv_students_marks.setHasFixedSize(true);
        rv_students_marks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_students_marks.setAdapter(studentMarkAdapter);

        // The first page load clears paging to offset 0, and when non-empty its result replaces
        // the adapter's rows through onStudentMarksLoaded.
        presenter.loadStudentMarks(true, testModel.getBatchTestId());


        rv_students_marks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    // Fires when the last item is visible: with 20 rows, a last visible index of
                    // 19 gives 19 + 1 == 20. The presenter's loading and can-load-more flags stop
                    // duplicate or past-the-end requests.
                    if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.getAdapter().getItemCount()) {
                        if (!presenter.isLoading() && presenter.isCanLoadMore()) {
                            presenter.loadStudentMarks(false, testModel.getBatchTestId());
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this check is printed, and scrolling carries on without a
                    // load.
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindTestHeader() {

        // The date view and the footer are always hidden, and only the time line varies with the
        // test type.
        tv_test_name.setText(testModel.getTestName());
        tv_assignee_name.setText("by " + testModel.getTutorName());
        tv_test_date.setVisibility(View.GONE);
        // Each type label is visible only when the test type matches it.
        ll_online_label.setVisibility(CommonUtilsKt.visibilityOf(testModel.getTestType() == AppConstants.TestMode.Online.getValue()));
        ll_offline_label.setVisibility(CommonUtilsKt.visibilityOf(testModel.getTestType() == AppConstants.TestMode.Offline.getValue()));
        ll_practice_label.setVisibility(CommonUtilsKt.visibilityOf(testModel.getTestType() == AppConstants.TestMode.Practice.getValue()));

        // For online and practice tests, the CLP_CMS provider shows a start–end range, or only the
        // start when the end is missing, while other providers show "Ends at" with the end time.
        // Offline tests show "Starts at". When the needed time is null, the text is left
        // unchanged.
        if (testModel.getTestType() == AppConstants.TestMode.Online.getValue() || testModel.getTestType() == AppConstants.TestMode.Practice.getValue()) {
            if (testModel.getOnlineTestType() == AppConstants.TestProvider.CLP_CMS.getValue()) {
                if (testModel.getStartTime() != null && testModel.getEndTime() != null) {
                    tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s", presenter.formatDate(testModel.getStartTime()), presenter.formatDate(testModel.getEndTime())));
                } else if (testModel.getStartTime() != null && testModel.getEndTime() == null) {
                    tv_test_time.setText(String.format(Locale.ENGLISH, "%s", presenter.formatDate(testModel.getStartTime())));
                }
            } else {
                if (testModel.getEndTime() != null)
                    tv_test_time.setText(String.format(Locale.ENGLISH, "Ends at %s", presenter.formatDateTime(testModel.getEndTime())));
            }

        } else {
            if (testModel.getStartTime() != null)
                tv_test_time.setText(String.format(Locale.ENGLISH, "Starts at %s", presenter.formatDateTime(testModel.getStartTime())));
        }
        common_layout_footer.setVisibility(View.GONE);
    }

    private void bindStatsSummary() {
        // Shown as appeared over total, for example "12" next to " /30".
        tv_appeared_students.setText(String.valueOf(batchStats.getAppearedStudents()));
        tv_total_students.setText(" /" + String.valueOf(batchStats.getTotalStudents()));

        if (isOnlineTest) {
            tv_mins.setVisibility(View.VISIBLE);
            tv_avg_time_taken_label.setText("Avg. time taken");
            // Average time is shown in minutes when DateUtils.toMinutes gives more than 0, and
            // otherwise as the seconds count with " sec".
            if (DateUtils.toMinutes(batchStats.getAvgTimeTaken()) > 0) {
                tv_avg_time_taken.setText(String.valueOf(DateUtils.toMinutes(batchStats.getAvgTimeTaken())));
                tv_mins.setText(" mins");
            } else {
                tv_avg_time_taken.setText(String.valueOf(DateUtils.toSeconds(batchStats.getAvgTimeTaken())));
                tv_mins.setText(" sec");
            }
        } else {
            // For offline tests, the time slot is reused to show maximum marks to two decimals.
            tv_mins.setVisibility(View.GONE);
            tv_avg_time_taken_label.setText("Maximum Marks");
            tv_avg_time_taken.setText(String.format(Locale.US, "%.2f", batchStats.getMaxMarks()));
        }


        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        tv_avg_marks.setText(String.format(Locale.US, "%.2f", batchStats.getAvgMarks()));
        tv_total_marks.setText(String.format(Locale.US, " /%.2f", batchStats.getMaxMarks()));
        tv_avg_grade.setText(batchStats.getAvgGrade());
    }

    private void showGradeChart() {
        // Without grades the chart is left as it is.
        if (batchStats.getGrades() == null) {
            return;
        }

        new GradeChartHelper().showChart(chart_batch_test_stats, TestGrades.getGradeValues(batchStats.getGrades()), TestGrades.getGradeNames());
    }


    private void showStudentSheet(StudentMarks model, boolean isOnline) {
        final BottomSheetDialog sheet = new BottomSheetDialog(requireContext());

        View bottomSheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_test_stats, null);

        CircularImageView civImage = bottomSheet.findViewById(R.id.iv_student_image);
        TextView tvName = bottomSheet.findViewById(R.id.tv_student_name);
        TextView tvScore = bottomSheet.findViewById(R.id.tv_score);
        TextView tvGrade = bottomSheet.findViewById(R.id.tv_grade);
        RecyclerView rvSections = bottomSheet.findViewById(R.id.rv_sections);
        TextView btnDone = bottomSheet.findViewById(R.id.tv_done);

        ViewUtils.loadCircleImage(civImage, model.getImageUrl(), model.getName());
        tvName.setText(model.getName());
        // A student with null marks shows "N/A" for both score and grade.
        if (model.getMarks() == null) {
            tvScore.setText("N/A");
            tvGrade.setText("N/A");
        } else {
            tvScore.setText(String.format(Locale.getDefault(), "Total Score: %.2f", model.getMarks()));
            tvGrade.setText(String.format(Locale.getDefault(), "Grade: %s", model.getGrade()));
        }


        // The sections list is filled only when the student has one; otherwise the RecyclerView
        // gets no adapter.
        if (model.getSectionsList() != null) {
            rvSections.setAdapter(new TestSectionsAdapter(requireContext(), model.getSectionsList(), false, true, this));
        }

        // Online rows get a "View Report" button that opens the student's solution URL in
        // CMSWebviewActivity and leaves the sheet open. Other rows get "Done", which only closes
        // the sheet.
        if (isOnline) {
            btnDone.setText("View Report");
            btnDone.setOnClickListener(v -> openSolution(model, v));
        } else {
            btnDone.setText("Done");
            btnDone.setOnClickListener(v -> dismissSheet(sheet, v));
        }

        sheet.setContentView(bottomSheet);
        sheet.show();
    }

    private void openSolution(StudentMarks model, View v) {
        requireContext().startActivity(new Intent(requireContext(), CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", model.getSolutionUrl()));
    }

    private static void dismissSheet(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException
        // naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

    @OnClick(R.id.b_edit_marks)
    public void onEditMarksClicked() {

        // Nothing happens when uploads are not allowed. When uploads are allowed but edit
        // permission is missing, the faculty access message is shown instead.
        if (listener.isUploadAllowed()) {
            if (listener.hasEditPermission()) {
                listener.onEditMarksClicked();
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }


    @OnClick(R.id.b_show_leaderBoard)
    public void onViewLeaderClicked() {
        // Online tests open the leaderboard with TYPE_BOTH. Offline and practice tests use
        // TYPE_BATCH_ONLY and are logged under a practice or offline event name. The test id comes
        // from the test details in batchStats.
        if (isOnlineTest) {
            trackEvent("Online test leaderboard click", testModel);
            startActivity(new Intent(getActivity(), LeaderBoardActivity.class)
                    .putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId())
                    .putExtra("PARAM_TYPE", "TYPE_BOTH"));
        } else {
            if (testModel.getTestType() == AppConstants.TestMode.Practice.getValue()) trackEvent("DPP leaderboard clicked", testModel);
            else trackEvent("Offline test leaderboard click", testModel);
            startActivity(new Intent(getActivity(), LeaderBoardActivity.class)
                    .putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                    .putExtra("PARAM_TEST_ID", batchStats.getTestDetails().getTestId())
                    .putExtra("PARAM_TYPE", "TYPE_BATCH_ONLY"));
        }


    }

    @OnClick(R.id.ll_header_name)
    public void onNamesSortClicked() {
        // The adapter is null when no stats were shown, and the tap is then ignored.
        if (studentMarkAdapter != null)
            studentMarkAdapter.toggleNameSort();
    }

    @OnClick(R.id.ll_header_marks)
    public void onMarksSortClicked() {
        if (studentMarkAdapter != null)
            studentMarkAdapter.toggleScoreSort();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onDestroy() {
        // The presenter is null if onCreateView never ran, since injection happens there.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onDetailsClick(StudentMarks model, boolean isOnline) {
        showStudentSheet(model, isOnline);
    }

    @Override
    public void onStudentMarksLoaded(BatchStats stats, boolean clear) {
        // An empty page leaves the list untouched, even on a clearing load, so the rows taken from
        // the initial stats stay.
        if (!stats.getStudents().isEmpty()) {
            studentMarkAdapter.addStudents(stats.getStudents(), clear);
        }
    }


    @Override
    public void setStudentTestStats(StudentTestStatsv2 model) {

    }

    @Override
    public void showStatsError() {
        // Shown after the presenter reports a failed marks page, following its own error handling.
        showToast("Error fetching stats !!\nTry again");
    }

    @Override
    public void showNoStats() {

    }


    @Override
    public void onSectionsChanged() {

    }

    /**
     * Implemented by the host activity, which supplies fallback stats and gates the edit-marks
     * action.
     */
    public interface OnFragmentInteractionListener {
        boolean isUploadAllowed();

        boolean hasEditPermission();

        BatchStats getBatchStats();

        void onEditMarksClicked();
    }

    private void trackEvent(String eventName, TestBaseModel testBaseModel) {
        try {
            // The event name goes under ACTION together with the batch id and test name. Any
            // failure while building or sending the event is logged and not rethrown, so the
            // leaderboard still opens.
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("ACTION", eventName);
            eventProperties.put("batchId", testBaseModel.getBatchId());
            eventProperties.put("testName", testBaseModel.getTestName());
            AnalyticsTracker.INSTANCE.sendEvent(eventProperties, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onTestLinkReady(TestLinkModel.TestLink testLink, TestBaseModel testBaseModel) {

    }
}
