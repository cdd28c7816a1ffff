/*
 * Runs a test on the device from a test model passed in the intent. The position is a section
 * index plus a question index within that section. showQuestion swaps in a SingleQuesFragment for
 * that position and refreshes the prev/next buttons and the number strip. Answers (question id to
 * option id) and review marks (question ids) are held here and served to the fragment through
 * QuestionListener. Submission goes through submit, reached from the confirm dialog or the end of
 * the countdown, and the presenter reports back with onTestSubmitted or onError.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import co.valmera.app.ui.student.cms.question.SingleQuesFragment;
import co.valmera.se.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Takes a test natively (PARAM_TEST, with the test's access token PARAM_CMS_ACT): one question at a
 * time by section, a strip to jump between questions (answered and marked-for-review ones
 * coloured), a countdown, and submission, which also happens when the time runs out.
 */
public class TestTakingActivity extends BaseActivity implements CmsTestView, SingleQuesFragment.QuestionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_timer)
    View ll_timer;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.ll_section)
    View ll_section;
    @BindView(R.id.tv_section)
    TextView tv_section;
    @BindView(R.id.rv_questions)
    RecyclerView rv_questions;
    @BindView(R.id.frame_ques_container)
    FrameLayout frame_ques_container;
    @BindView(R.id.ll_prev)
    View ll_prev;
    @BindView(R.id.iv_prev)
    ImageView iv_prev;
    @BindView(R.id.tv_prev)
    TextView tv_prev;
    @BindView(R.id.ll_next)
    View ll_next;
    @BindView(R.id.tv_submit)
    TextView tv_submit;

    @Inject
    CmsTestPresenter<CmsTestView> presenter;

    private CmsTestModel test;
    private String cmsAccessToken;
    /**
     * The current position: sectionIndex into getSections, and questionIndex into that section's
     * questions.
     */
    private int sectionIndex = 0;
    private int questionIndex = 0;
    /**
     * Question id to chosen option id, one entry per answered question, so its size is the number
     * answered.
     */
    private final Map<Integer, Integer> answers = new HashMap<>();
    /**
     * Question ids marked for review, kept apart from answers; a question can be both.
     */
    private final Set<Integer> review = new HashSet<>();
    /**
     * Created before the test is read, which is why its getItemCount guards against a null test.
     */
    private final QuestionsAdapter questionsAdapter = new QuestionsAdapter();
    private CountDownTimer timer;
    /**
     * Wall-clock start, used to send the time taken in seconds on submit.
     */
    private long startedAt;
    /**
     * Set by submit to block a second submission; onError clears it so the user can try again.
     */
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_test_taking);
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        test = (CmsTestModel) getIntent().getSerializableExtra("PARAM_TEST");
        cmsAccessToken = getIntent().getStringExtra("PARAM_CMS_ACT");
        // A missing test or one with no questions closes the screen before any view or timer is
        // set up.
        if (test == null || test.getQuestionCount() == 0) {
            showToast("Error loading test!!");
            finish();
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(test.getTestName());
        rv_questions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_questions.setAdapter(questionsAdapter);
        startedAt = System.currentTimeMillis();
        startTimer();
        showQuestion();
    }

    private void startTimer() {
        // A duration of zero or less means no countdown: the timer is hidden and nothing submits
        // automatically.
        if (test.getDuration() <= 0) {
            ll_timer.setVisibility(View.GONE);
            return;
        }
        // The duration is in minutes; for example 30 gives 1,800,000 ms, ticking once a second.
        timer = new CountDownTimer(TimeUnit.MINUTES.toMillis(test.getDuration()), 1000) {
            @Override
            public void onTick(long left) {
                // For example 125,400 ms left gives 125 s, shown as "02:05".
                long seconds = left / 1000;
                tv_timer.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                tv_timer.setText("00:00");
                showToast("Time is up, submitting your test");
                // The submitted flag makes this a no-op if the user has already submitted.
                submit();
            }
        }.start();
    }

    /**
     * The questions of the current section only; the strip and the index bounds use this list.
     */
    private List<CmsTestModel.Question> currentQuestions() {
        return test.getSections().get(sectionIndex).getQuestions();
    }

    private void showQuestion() {
        CmsTestModel.Section section = test.getSections().get(sectionIndex);
        tv_section.setText(section.getName());
        // The section bar is shown only when the test has more than one section.
        ll_section.setVisibility(test.getSections().size() > 1 ? View.VISIBLE : View.GONE);
        // An empty section leaves the previous question's fragment, buttons and strip unchanged.
        if (currentQuestions().isEmpty()) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_ques_container, SingleQuesFragment.newInstance(currentQuestions().get(questionIndex), questionIndex + 1))
                .commit();
        // First and last span the whole test. For example, with sections of 5 and 3 questions,
        // last is section 1, question index 2.
        boolean first = sectionIndex == 0 && questionIndex == 0;
        ll_prev.setEnabled(!first);
        ll_prev.setAlpha(first ? 0.4f : 1f);
        boolean last = sectionIndex == test.getSections().size() - 1 && questionIndex == currentQuestions().size() - 1;
        ll_next.setEnabled(!last);
        ll_next.setAlpha(last ? 0.4f : 1f);
        questionsAdapter.notifyDataSetChanged();
        // Keeps the current question's number in view in the strip.
        rv_questions.scrollToPosition(questionIndex);
    }

    /**
     * At the first question of a section this moves to the last question of the previous section.
     * Math.max keeps the index at 0 if that section is empty.
     */
    public void onPrevClicked() {
        if (questionIndex > 0) {
            questionIndex--;
        } else if (sectionIndex > 0) {
            sectionIndex--;
            questionIndex = Math.max(0, currentQuestions().size() - 1);
        } else {
            return;
        }
        showQuestion();
    }

    /**
     * At the end of a section this moves to the first question of the next section; at the very
     * end it does nothing.
     */
    public void onNextClicked() {
        if (questionIndex < currentQuestions().size() - 1) {
            questionIndex++;
        } else if (sectionIndex < test.getSections().size() - 1) {
            sectionIndex++;
            questionIndex = 0;
        } else {
            return;
        }
        showQuestion();
    }

    /**
     * Choosing a section in the dialog jumps to its first question.
     */
    public void onSectionsClicked() {
        String[] names = new String[test.getSections().size()];
        for (int i = 0; i < names.length; i++) names[i] = test.getSections().get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle("Sections")
                .setItems(names, (dialog, which) -> {
                    sectionIndex = which;
                    questionIndex = 0;
                    showQuestion();
                })
                .show();
    }

    public void onSubmitClicked() {
        // For example 20 questions with 17 answers gives "3 question(s) are not answered." This
        // assumes answers holds only ids of this test's questions.
        int unanswered = test.getQuestionCount() - answers.size();
        new AlertDialog.Builder(this)
                .setTitle("Submit test?")
                .setMessage(unanswered > 0 ? unanswered + " question(s) are not answered." : "All questions are answered.")
                .setPositiveButton("Submit", (dialog, which) -> submit())
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The flag is set before the presenter call, so a tap and the timer's expiry together send
     * only one submission. The timer is cancelled so it can't fire afterwards.
     */
    private void submit() {
        if (submitted) return;
        submitted = true;
        if (timer != null) timer.cancel();
        // Elapsed time is truncated to whole seconds; for example 754,300 ms is sent as 754.
        presenter.submitTest(cmsAccessToken, test.getTestId(), answers,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startedAt));
    }

    @Override
    public void onTestSubmitted() {
        showToast("Test submitted");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The countdown stays cancelled after a failure, so only the submit button can retry.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        submitted = false;
    }

    @Override
    public void onOptionSelected(int questionId, int optionId) {
        answers.put(questionId, optionId);
        questionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReviewToggled(int questionId) {
        // Set.remove returns false when the id was absent, and the id is then added, so a single
        // call toggles the mark.
        if (!review.remove(questionId)) review.add(questionId);
        questionsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isMarkedForReview(int questionId) {
        return review.contains(questionId);
    }

    @Override
    public Integer getSelectedOption(int questionId) {
        return answers.get(questionId);
    }

    /**
     * Back never submits; leaving after confirmation discards the answers.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Leave the test? Your answers will not be submitted.")
                .setPositiveButton("Leave", (dialog, which) -> finish())
                .setNegativeButton("Continue", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from submitting after the screen is gone.
        if (timer != null) timer.cancel();
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    /**
     * The number strip for the current section. Review marks win over answers: orange for marked,
     * green for answered, grey otherwise. The current question is bold.
     */
    private class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView number = new TextView(parent.getContext());
            number.setPadding(28, 16, 28, 16);
            return new Holder(number);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CmsTestModel.Question question = currentQuestions().get(position);
            TextView number = (TextView) holder.itemView;
            number.setText(String.valueOf(position + 1));
            int color = review.contains(question.getId()) ? Color.parseColor("#F57C00")
                    : answers.containsKey(question.getId()) ? Color.parseColor("#2E7D32") : Color.GRAY;
            number.setTextColor(color);
            number.setTypeface(null, position == questionIndex ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            // A tap jumps to that question within the current section.
            number.setOnClickListener(v -> {
                questionIndex = position;
                showQuestion();
            });
        }

        @Override
        public int getItemCount() {
            return test == null ? 0 : currentQuestions().size();
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View view) {
                super(view);
            }
        }
    }
}
