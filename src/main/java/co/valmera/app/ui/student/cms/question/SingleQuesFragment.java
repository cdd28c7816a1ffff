/*
 * Displays one question and keeps no answer state of its own: the chosen option and the review
 * mark live in the hosting activity and are reached through QuestionListener. newInstance stores
 * the question and its 1-based number in the arguments. setupViews reads them back, takes the
 * activity as listener, and fills the passage, text and option list. Each option tap or review
 * toggle is forwarded to the listener, and the views are then redrawn by asking the listener for
 * the current state, so a recreated fragment shows the same selection.
 */
package co.valmera.app.ui.student.cms.question;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.cms.CmsTestModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.custom.MathJaxWebView;
import co.valmera.se.R;

import java.util.List;

/**
 * One question of a natively taken test: its passage (if any), text and options. Choosing an
 * option or marking the question for review is reported to the host.
 */
public class SingleQuesFragment extends BaseFragment {

    /** The test screen that hosts the question. */
    public interface QuestionListener {
        /**
         * Records the option chosen for a question, replacing any earlier choice.
         */
        void onOptionSelected(int questionId, int optionId);

        /**
         * Flips the question's review mark on or off.
         */
        void onReviewToggled(int questionId);

        boolean isMarkedForReview(int questionId);

        /**
         * Returns the chosen option id, or null when nothing has been chosen; the options list
         * checks no button for null.
         */
        Integer getSelectedOption(int questionId);
    }

    @BindView(R.id.nested_scroll_view)
    NestedScrollView nested_scroll_view;
    @BindView(R.id.ll_paragraph)
    View ll_paragraph;
    @BindView(R.id.tv_paragraph)
    MathJaxWebView tv_paragraph;
    @BindView(R.id.ll_timer)
    View ll_timer;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.ll_review)
    View ll_review;
    @BindView(R.id.tv_review)
    TextView tv_review;
    @BindView(R.id.tv_ques_text)
    MathJaxWebView tv_ques_text;
    @BindView(R.id.rv_options)
    RecyclerView rv_options;

    private CmsTestModel.Question question;
    private QuestionListener listener;

    /**
     * The question must be Serializable to go into the arguments. number is the 1-based position
     * the host wants shown.
     */
    public static SingleQuesFragment newInstance(CmsTestModel.Question question, int number) {
        SingleQuesFragment fragment = new SingleQuesFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_QUESTION", question);
        args.putInt("PARAM_NUMBER", number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_question, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @Override
    protected void setupViews(View view) {
        question = (CmsTestModel.Question) getArguments().getSerializable("PARAM_QUESTION");
        // The activity serves as listener only if it implements QuestionListener. Without one, no
        // option shows as checked, no review mark shows, and taps are not recorded.
        listener = getActivity() instanceof QuestionListener ? (QuestionListener) getActivity() : null;
        // A missing question leaves the views as inflated.
        if (question == null) return;
        // This layout's timer views carry the question number instead; for example number 3 shows
        // "Q3".
        ll_timer.setVisibility(View.VISIBLE);
        tv_timer.setText("Q" + getArguments().getInt("PARAM_NUMBER"));
        if (TextUtils.isEmpty(question.getParagraph())) {
            ll_paragraph.setVisibility(View.GONE);
        } else {
            ll_paragraph.setVisibility(View.VISIBLE);
            tv_paragraph.setText(question.getParagraph());
        }
        tv_ques_text.setText(question.getText());
        rv_options.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the options scroll along with the enclosing NestedScrollView
        // rather than on their own.
        rv_options.setNestedScrollingEnabled(false);
        rv_options.setAdapter(new OptionsAdapter(question.getOptions()));
        showReviewState();
    }

    /**
     * Toggles through the host, then re-reads the mark from the host so the label shows the host's
     * state.
     */
    public void onReviewClicked() {
        if (listener == null || question == null) return;
        listener.onReviewToggled(question.getId());
        showReviewState();
    }

    private void showReviewState() {
        // Callers reach this only after question has been checked non-null.
        boolean marked = listener != null && listener.isMarkedForReview(question.getId());
        tv_review.setText(marked ? "Marked for review" : "Mark for review");
        // Orange when marked, grey otherwise, matching the colours of the host's question strip.
        tv_review.setTextColor(marked ? Color.parseColor("#F57C00") : Color.GRAY);
    }

    /**
     * An inner class so each row can reach the fragment's listener and question.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.Holder> {
        private final List<CmsTestModel.Option> options;

        OptionsAdapter(List<CmsTestModel.Option> options) {
            this.options = options;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RadioButton button = new RadioButton(parent.getContext());
            button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setPadding(8, 16, 8, 16);
            return new Holder(button);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CmsTestModel.Option option = options.get(position);
            RadioButton button = (RadioButton) holder.itemView;
            button.setText(option.getText());
            // The checked state is read from the listener on every bind rather than kept in the
            // recycled RadioButton; null means no button is checked.
            Integer selected = listener == null ? null : listener.getSelectedOption(question.getId());
            button.setChecked(selected != null && selected == option.getId());
            // The buttons are not in a RadioGroup. After a tap is recorded, notifyDataSetChanged
            // rebinds every row, so the previous choice unchecks and only one option stays
            // checked.
            button.setOnClickListener(v -> {
                if (listener != null) listener.onOptionSelected(question.getId(), option.getId());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View view) {
                super(view);
            }
        }
    }
}
