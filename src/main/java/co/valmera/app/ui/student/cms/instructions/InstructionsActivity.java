/*
 * Shows a test's details before it is taken and passes the loaded test on to the test-taking
 * screen. onCreate reads the access token and test id from the intent, rejects a missing or
 * non-positive id, and asks the presenter to load the test. The presenter answers through
 * showTest, which fills the views and keeps the model. The attempt button stays disabled until a
 * test with at least one question arrives. onAttemptTestClicked then hands the kept model and
 * token to TestTakingActivity and closes this screen.
 */
package co.valmera.app.ui.student.cms.instructions;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.cms.CmsTestModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.student.cms.CmsTestPresenter;
import co.valmera.app.ui.student.cms.CmsTestView;
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.se.R;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The instructions of a natively taken test (PARAM_TEST_ID, opened with the test's access token
 * PARAM_CMS_ACT): its name, questions, time and sections. "Attempt" starts the test.
 */
public class InstructionsActivity extends BaseActivity implements CmsTestView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_test_name)
    TextView tv_test_name;
    @BindView(R.id.tv_num_ques)
    TextView tv_num_ques;
    @BindView(R.id.tv_test_duration)
    TextView tv_test_duration;
    @BindView(R.id.tv_instructions)
    TextView tv_instructions;
    @BindView(R.id.btn_attempt_test)
    Button btn_attempt_test;
    @BindView(R.id.tv_sections_label)
    TextView tv_sections_label;
    @BindView(R.id.rv_sections)
    RecyclerView rv_sections;
    @BindView(R.id.ll_instructions)
    LinearLayout ll_instructions;

    @Inject
    CmsTestPresenter<CmsTestView> presenter;

    private CmsTestModel test;
    private String cmsAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_instructions);
        // Views are bound before the presenter is attached, so a later showTest finds them set.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Instructions");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Stays disabled until showTest receives a test with questions, so an attempt can't start
        // before anything has loaded.
        btn_attempt_test.setEnabled(false);
        cmsAccessToken = getIntent().getStringExtra("PARAM_CMS_ACT");
        // The id may arrive as a number or as text, so it goes through toInt; a missing extra
        // yields -1, which the check below rejects.
        int testId = toInt(getIntent().getExtras() != null ? getIntent().getExtras().get("PARAM_TEST_ID") : null);
        if (testId <= 0) {
            showToast("Error loading test!!");
            finish();
            return;
        }
        presenter.loadTest(cmsAccessToken, testId);
    }

    /**
     * Any Number is truncated with intValue, anything else is parsed from its string form, and
     * null or unparsable text gives -1. For example the string "42" gives 42, "4x" gives -1 and
     * the Long 7 gives 7.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? -1 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void showTest(CmsTestModel test) {
        this.test = test;
        tv_test_name.setText(test.getTestName());
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        tv_num_ques.setText(String.format(Locale.ENGLISH, "%d Questions", test.getQuestionCount()));
        tv_test_duration.setText(String.format(Locale.ENGLISH, "%d Minutes", test.getDuration()));
        // TextUtils.isEmpty also treats null as empty, so a test without instructions hides the
        // whole block.
        if (TextUtils.isEmpty(test.getInstructions())) {
            ll_instructions.setVisibility(View.GONE);
        } else {
            ll_instructions.setVisibility(View.VISIBLE);
            // The two-argument fromHtml exists only from API 24 (N); older devices use the
            // single-argument form.
            tv_instructions.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(test.getInstructions(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(test.getInstructions()));
        }
        List<CmsTestModel.Section> sections = test.getSections();
        // The sections label and list are shown only for two or more sections. getSections must
        // not return null here.
        tv_sections_label.setVisibility(sections.size() > 1 ? View.VISIBLE : View.GONE);
        rv_sections.setVisibility(sections.size() > 1 ? View.VISIBLE : View.GONE);
        // The layout manager and a new adapter are set on every showTest, so a repeated load
        // replaces the earlier list.
        rv_sections.setLayoutManager(new LinearLayoutManager(this));
        rv_sections.setAdapter(new SectionsAdapter(sections));
        // A test with zero questions can be viewed but not attempted.
        btn_attempt_test.setEnabled(test.getQuestionCount() > 0);
    }

    public void onAttemptTestClicked() {
        // Ignores taps that come before showTest has stored a test.
        if (test == null) return;
        startActivity(new Intent(this, TestTakingActivity.class)
                .putExtra("PARAM_TEST", test)
                .putExtra("PARAM_CMS_ACT", cmsAccessToken));
        // Finishing removes this screen from the back stack, so leaving the test does not return
        // here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a presenter that was never injected; detaching stops presenter
        // calls to a destroyed view.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    /**
     * One plain TextView row per section. For example position 0 with a section named Physics
     * holding 10 questions reads "1. Physics (10 questions)".
     */
    private static class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.Holder> {
        private final List<CmsTestModel.Section> sections;

        SectionsAdapter(List<CmsTestModel.Section> sections) {
            this.sections = sections;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(0, 12, 0, 12);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CmsTestModel.Section section = sections.get(position);
            ((TextView) holder.itemView).setText(String.format(Locale.ENGLISH, "%d. %s (%d questions)",
                    position + 1, section.getName(), section.getQuestions().size()));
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
