/*
 * Shows one batch test's result. onCreate reads the test and batch from the intent, fills the
 * header and prepares the section lists. It then hides the points and scoreboard views, picks the
 * done or ongoing layout and asks the presenter for stats. showStats fills the first and latest
 * attempt cards through showAttempt. The attempt button opens the test through a deeplink or the
 * presenter's startTest, and openTestLink routes the link to the matching screen. Returning from a
 * test opened for a result reloads the stats and sets this screen's result to RESULT_OK.
 */
package co.valmera.app.ui.student.testdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.student.StudentTestStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A test's result for the student (param_test of the batch param_batch_details): the first and
 * the latest attempt (marks, grade, time, rank, solution) with their section marks, or, while the
 * test is still open (EXTRA_IS_ONGOING), the attempt so far. The student can attempt or re-attempt
 * while attempts are left.
 */
public class StudentTestPerformanceActivity extends BaseActivity implements StudentTestPerformanceView {

    /**
     * Intent flag that chooses the ongoing layout; when it is absent, the finished layout is used.
     */
    public static final String EXTRA_IS_ONGOING = "param_is_ongoing";
    /**
     * Request code for tests opened for a result; onActivityResult reloads the stats on it.
     */
    private static final int REQUEST_ATTEMPT = 1324;

    /**
     * None of these view fields is assigned in this class; onCreate reads them right after
     * ButterKnife.bind, so each must be bound by then.
     */
    TextView tv_test_name;
    TextView tv_assignee_name;
    TextView tv_test_time;
    TextView tv_test_date;
    LinearLayout ll_online_label;
    LinearLayout ll_offline_label;
    LinearLayout ll_practice_label;
    LinearLayout ll_done_test;
    LinearLayout ll_ongoing_test;
    View cv_first_attempt_done;
    View cv_last_attempt_done;
    View cv_first_attempt_ongoing;
    View cv_last_attempt_ongoing;
    TextView tv_label_first_done;
    TextView tv_label_last_done;
    TextView tv_label_first_ongoing;
    TextView tv_label_last_ongoing;
    TextView tv_label_result;
    View cv_sections_done_first_attempt;
    RecyclerView rv_sections_done_first_attempt;
    View cv_sections_done_last_attempt;
    RecyclerView rv_sections_done_last_attempt;
    View cv_sections_ongoing_first_attempt;
    RecyclerView rv_sections_ongoing_first_attempt;
    View cv_sections_ongoing_last_attempt;
    RecyclerView rv_sections_ongoing_last_attempt;
    Button btnReattemptTest;
    LinearLayout llAttemptsLeft;
    TextView tvReattemptsLeft;
    LinearLayout llRank;
    LinearLayout llPoints;
    TextView tvMissingOut;
    TextView tvRank;
    TextView tvPoints;
    TextView tvScoreboard;
    ImageView ivRank;
    TextView textRank;
    TextView textPoints;
    ImageView ivPoints;
    RelativeLayout rlBackgroundImage;
    RelativeLayout rlWinPoints;
    ImageView ivBottomPoints;
    TextView tvWinPoints;
    ImageView ivNext;
    TextView tv_challenges;
    CardView ll_challenges_card;
    RelativeLayout button_container;
    RelativeLayout rl_button_text;
    Button button;
    ImageView ivWinPoints;
    TextView tvButtonPointsText;
    TextView tvHow;

    @Inject
    StudentTestPerformancePresenter<StudentTestPerformanceView> presenter;

    /**
     * The test from the intent; never null past the check in onCreate.
     */
    private TestBaseModel test;
    /**
     * Batch code sent to loadStats: taken from the batch extra when present, else the test's own.
     */
    private String batchCode;
    private boolean isOngoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_performance);
        // Views are bound before injection and attach, and all three happen before the intent
        // check, so onDestroy detaches even after an early finish.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        test = getIntent().getParcelableExtra("param_test");
        // Without a test nothing can be shown, so the screen closes after a toast.
        if (test == null) {
            showToast("Error loading test!!");
            finish();
            return;
        }
        BatchBaseModel batch = getIntent().getParcelableExtra("param_batch_details");
        batchCode = batch != null ? batch.getBatchCode() : test.getBatchCode();
        isOngoing = getIntent().getBooleanExtra(EXTRA_IS_ONGOING, false);
        showHeader();
        // Each list needs a LinearLayoutManager to lay out its rows. Nested scrolling is off, so
        // the lists move with the page rather than scrolling on their own.
        for (RecyclerView list : new RecyclerView[]{rv_sections_done_first_attempt, rv_sections_done_last_attempt,
                rv_sections_ongoing_first_attempt, rv_sections_ongoing_last_attempt}) {
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setNestedScrollingEnabled(false);
        }
        // Points, challenges and the scoreboard are not part of a batch test's result.
        for (View view : new View[]{llPoints, rlWinPoints, ll_challenges_card, tvScoreboard, tvHow, tvMissingOut, button_container}) {
            view.setVisibility(View.GONE);
        }
        // Exactly one of the finished and ongoing layouts is visible.
        ll_done_test.setVisibility(isOngoing ? View.GONE : View.VISIBLE);
        ll_ongoing_test.setVisibility(isOngoing ? View.VISIBLE : View.GONE);
        showAttemptButton();
        // The reply comes back through showStats; the same call reloads the stats after an
        // attempt.
        presenter.loadStats(batchCode, test.getBatchTestId());
    }

    /**
     * Fills the header from the test; the date and time stay unset when there is no start time.
     */
    private void showHeader() {
        tv_test_name.setText(test.getTestName());
        // An empty tutor name leaves the line blank instead of showing a bare "by".
        tv_assignee_name.setText(TextUtils.isEmpty(test.getTutorName()) ? "" : "by " + test.getTutorName());
        String from = getString(R.string.date_format_Z_gmt);
        if (!TextUtils.isEmpty(test.getStartTime())) {
            tv_test_date.setText(DateUtils.convertDateFormat(test.getStartTime(), from, getString(R.string.date_format_date_month_year)));
            String start = DateUtils.convertDateFormat(test.getStartTime(), from, "hh:mm a");
            // Start and end convert from the date_format_Z_gmt pattern to 12-hour clock text, such
            // as 10:00 AM - 11:30 AM. With no end time, only the start shows.
            String end = TextUtils.isEmpty(test.getEndTime()) ? "" : " - " + DateUtils.convertDateFormat(test.getEndTime(), from, "hh:mm a");
            tv_test_time.setText(start + end);
        }
        // Each type label shows only when the test type equals that mode's value.
        ll_online_label.setVisibility(test.getTestType() == AppConstants.TestMode.Online.getValue() ? View.VISIBLE : View.GONE);
        ll_offline_label.setVisibility(test.getTestType() == AppConstants.TestMode.Offline.getValue() ? View.VISIBLE : View.GONE);
        ll_practice_label.setVisibility(test.getTestType() == AppConstants.TestMode.Practice.getValue() ? View.VISIBLE : View.GONE);
    }

    /** Offline tests cannot be attempted in the app; online ones while attempts are left. */
    private void showAttemptButton() {
        // A null count is treated as allowing attempts without showing a count. Example: an online
        // test with 2 left shows the button and "You have 2 more attempts left."; 0 left hides
        // both; null shows only the button.
        Long attemptsLeft = test.getNumberOfAttempts();
        boolean canAttempt = test.getTestType() != AppConstants.TestMode.Offline.getValue()
                && (attemptsLeft == null || attemptsLeft > 0);
        btnReattemptTest.setVisibility(canAttempt ? View.VISIBLE : View.GONE);
        // The label says Reattempt only when isAttempted equals TriState YES.
        btnReattemptTest.setText(test.getIsAttempted() == AppConstants.TriState.YES.getValue() ? "Reattempt test" : "Attempt test");
        llAttemptsLeft.setVisibility(canAttempt && attemptsLeft != null ? View.VISIBLE : View.GONE);
        if (attemptsLeft != null)
            tvReattemptsLeft.setText(String.format(Locale.ENGLISH, "You have %d more attempts left.", attemptsLeft));
        btnReattemptTest.setOnClickListener(v -> {
            // A deeplink, when the test has one, takes precedence over asking the presenter for a
            // link.
            if (test.getAttemptDeeplink() != null)
                DeeplinkRouter.INSTANCE.handleDeeplink(this, test.getAttemptDeeplink(), AppConstants.UserRole.STUDENT.getValue());
            else
                presenter.startTest(test.getBatchTestId());
        });
    }

    @Override
    public void showStats(StudentTestStatsv2 stats) {
        tv_label_result.setVisibility(TextUtils.isEmpty(stats.getResultLabel()) ? View.GONE : View.VISIBLE);
        tv_label_result.setText(stats.getResultLabel());
        // The ongoing flag picks which pair of cards and section lists the attempts fill.
        if (isOngoing) {
            showAttempt(stats.getFirstAttempt(), cv_first_attempt_ongoing, tv_label_first_ongoing, cv_sections_ongoing_first_attempt, rv_sections_ongoing_first_attempt, "First attempt");
            showAttempt(stats.getLastAttempt(), cv_last_attempt_ongoing, tv_label_last_ongoing, cv_sections_ongoing_last_attempt, rv_sections_ongoing_last_attempt, "Latest attempt");
        } else {
            showAttempt(stats.getFirstAttempt(), cv_first_attempt_done, tv_label_first_done, cv_sections_done_first_attempt, rv_sections_done_first_attempt, "First attempt");
            showAttempt(stats.getLastAttempt(), cv_last_attempt_done, tv_label_last_done, cv_sections_done_last_attempt, rv_sections_done_last_attempt, "Latest attempt");
        }
        // Rank comes from the latest attempt, else the first. It shows only when positive, so a
        // null or 0 rank hides the row.
        StudentTestStats rankAttempt = stats.getLastAttempt() != null ? stats.getLastAttempt() : stats.getFirstAttempt();
        if (rankAttempt != null && rankAttempt.getRank() != null && rankAttempt.getRank() > 0) {
            llRank.setVisibility(View.VISIBLE);
            tvRank.setText(String.valueOf(rankAttempt.getRank()));
        } else {
            llRank.setVisibility(View.GONE);
        }
    }

    private void showAttempt(StudentTestStats attempt, View card, TextView label, View sectionsCard, RecyclerView sections, String title) {
        // A missing attempt hides its card, label and section card, so with no first attempt only
        // the latest one shows.
        if (attempt == null) {
            card.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            sectionsCard.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
        label.setText(title);
        TextView marks = card.findViewById(R.id.tv_attempt_marks);
        // Null scored marks mean Absent. Example: 45.5 of 60 prints 45.50 / 60.00, and a missing
        // maximum prints as 0.00. An empty grade, time or average shows a dash.
        if (attempt.getScoredMarks() == null) {
            marks.setText("Absent");
        } else {
            marks.setText(String.format(Locale.US, "%.2f / %.2f", attempt.getScoredMarks(),
                    attempt.getMaxMarks() == null ? 0 : attempt.getMaxMarks()));
        }
        ((TextView) card.findViewById(R.id.tv_attempt_grade)).setText(TextUtils.isEmpty(attempt.getStudentObtainedGrade())
                ? "-" : attempt.getStudentObtainedGrade().toUpperCase());
        ((TextView) card.findViewById(R.id.tv_attempt_time)).setText(TextUtils.isEmpty(attempt.getStudentTimeTaken())
                ? "-" : attempt.getStudentTimeTaken());
        ((TextView) card.findViewById(R.id.tv_attempt_average)).setText(attempt.getAvgMarks() == null
                ? "-" : String.format(Locale.US, "%.2f", attempt.getAvgMarks()));
        // The solution button hides when there is no URL; its click opens the URL in the CMS web
        // view.
        Button solution = card.findViewById(R.id.btn_attempt_solution);
        solution.setVisibility(TextUtils.isEmpty(attempt.getSolutionUrl()) ? View.GONE : View.VISIBLE);
        solution.setOnClickListener(v -> startActivity(new Intent(this, CMSWebviewActivity.class)
                .putExtra("PARAM_CMS_URL", attempt.getSolutionUrl())));
        // A fresh adapter is set on each showStats call; an empty or missing section list hides
        // the card.
        List<TestSections> sectionList = attempt.getSectionsList();
        if (sectionList == null || sectionList.isEmpty()) {
            sectionsCard.setVisibility(View.GONE);
        } else {
            sectionsCard.setVisibility(View.VISIBLE);
            sections.setAdapter(new SectionsAdapter(sectionList));
        }
    }

    @Override
    public void openTestLink(TestLinkModel.TestLink testLink) {
        // There are three routes. PRO_PROFS tests open in WebTestActivity, and non-native links
        // open in the CMS web view, both for a result. Native tests go to InstructionsActivity
        // without one, so returning from them does not reload the stats.
        if (testLink.getOnlineTestType() == AppConstants.TestProvider.PRO_PROFS.getValue()) {
            startActivityForResult(new Intent(this, WebTestActivity.class)
                    .putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", testLink.getUrl()), REQUEST_ATTEMPT);
        } else if (testLink.getIsNative() != AppConstants.TriState.YES.getValue()) {
            startActivityForResult(new Intent(this, CMSWebviewActivity.class)
                    .putExtra("PARAM_CMS_URL", testLink.getUrl()), REQUEST_ATTEMPT);
        } else {
            startActivity(new Intent(this, InstructionsActivity.class)
                    .putExtra("PARAM_TEST_ID", testLink.getTestId())
                    .putExtra("PARAM_CMS_ACT", testLink.getCmsAccessToken()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so even a cancelled attempt sets this screen's result to
        // RESULT_OK and reloads the stats.
        if (requestCode == REQUEST_ATTEMPT) {
            setResult(RESULT_OK);
            presenter.loadStats(batchCode, test.getBatchTestId());
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Lists one section per row as its name, scored marks and maximum marks.
     */
    private static class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.Holder> {
        private final List<TestSections> sections;

        SectionsAdapter(List<TestSections> sections) {
            // A null list is treated as empty.
            this.sections = sections != null ? sections : new ArrayList<>();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code, with 10 pixels of padding above and below.
            TextView row = new TextView(parent.getContext());
            row.setPadding(0, 10, 0, 10);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Example: a section named Physics with 12.5 of 20 shows Physics: 12.50 / 20.00; a
            // null value prints a dash.
            TestSections section = sections.get(position);
            ((TextView) holder.itemView).setText(String.format(Locale.US, "%s: %s / %s", section.getSectionName(),
                    section.getScoredMarks() == null ? "-" : String.format(Locale.US, "%.2f", section.getScoredMarks()),
                    section.getMaxMarks() == null ? "-" : String.format(Locale.US, "%.2f", section.getMaxMarks())));
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            Holder(View view) {
                super(view);
            }
        }
    }
}
