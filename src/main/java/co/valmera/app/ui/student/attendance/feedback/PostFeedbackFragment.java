/*
 * Shows a bottom sheet where a student rates a class and writes feedback for one attendance
 * record, then passes the rating and text to a listener. newInstance stores the record and a
 * present flag as arguments. onAttach reads them back, so they are ready when onViewCreated fills
 * in the topic line and hides the rating area and done button for an absent student. The rating
 * bar's value sets the done button's background and shows or hides the extra feedback area.
 * Submitting with no stars shows a prompt instead of calling the listener.
 */
package co.valmera.app.ui.student.attendance.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PostFeedbackFragment extends BottomSheetDialogFragment {

    public static final String TAG = PostFeedbackFragment.class.getSimpleName();

    @BindView(R.id.et_feedback)
    EditText et_feedback;

    @BindView(R.id.rating_bar)
    RatingBar rating_bar;

    @BindView(R.id.b_done)
    Button b_done;

    @BindView(R.id.tv_topic)
    TextView tv_topic;

    @BindView(R.id.ll_feedback_doubt)
    View ll_feedback_doubt;

    @BindView(R.id.ll_main)
    LinearLayout ll_main;

    /**
     * Optional. When it is unset, a valid submit does nothing.
     */
    private FeedbackListener listener;
    /**
     * Defaults to false, which hides the rating controls, until onAttach reads the argument.
     */
    private Boolean present = false;
    private Unbinder unbinder;
    private StudentAttendance attendance;

    public interface FeedbackListener {
        /**
         * rating is a whole number of stars, at least 1, because 0 is rejected before this call.
         * message is the text as typed and may be empty.
         */
        void onFeedbackSubmitted(int rating, String message);
    }

    public static PostFeedbackFragment newInstance(StudentAttendance attendance, boolean present) {
        Bundle bundle = new Bundle();
        // These keys must match the ones onAttach reads, spelling included.
        bundle.putParcelable("PARAM_STUDENT_ATTEDANCE", attendance);
        bundle.putBoolean("PARAM_IS_PRESENT", present);
        PostFeedbackFragment fragment = new PostFeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_student_feedback, container);

        // The title feature must be requested before the dialog shows its content, which is why
        // this happens while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing topic name is shown as Not Available rather than as the word null.
        tv_topic.setText("Topic - " + (attendance.getTopicName() == null ? "Not Available" : attendance.getTopicName()));
        if(!present) {
            ll_main.setVisibility(View.GONE);
            b_done.setVisibility(View.GONE);
        } else{
            ll_main.setVisibility(View.VISIBLE);
            b_done.setVisibility(View.VISIBLE);
        }
        rating_bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            onRatingChanged(ratingBar, rating, fromUser);
        });
        // The bar starts with no stars, so submitting without touching it shows the Select Rating
        // prompt.
        rating_bar.setRating(0);

        getDialog().setOnShowListener(dialogInterface -> onSheetShown(dialogInterface));
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked() {
        dismiss();
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Fractions are truncated, so anything under one whole star counts as none.
        if ((int) rating == 0) {
            b_done.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_click_color_primary_alpha));
            ll_feedback_doubt.setVisibility(View.GONE);
        } else {
            b_done.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_click_color_primary));
            ll_feedback_doubt.setVisibility(View.VISIBLE);

        }
    }


    private void onSheetShown(DialogInterface dialogInterface) {
        // design_bottom_sheet is the Material container around the sheet's content. Setting its
        // behavior to expanded opens the sheet fully instead of at its collapsed peek height.
        FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here so that attendance and present are set before onViewCreated uses them.
        attendance = getArguments().getParcelable("PARAM_STUDENT_ATTEDANCE");
        present = getArguments().getBoolean("PARAM_IS_PRESENT", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the window fill the screen width, with a height that fits the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {

        // Same truncation as onRatingChanged: 2.5 stars is submitted as 2.
        int rating = (int) rating_bar.getRating();

        if (rating == 0) {
            Toast.makeText(requireContext(), "Select Rating", Toast.LENGTH_LONG).show();
            return;
        }

        if (listener != null) {
            // The sheet stays open after the values are passed on; nothing here dismisses it.
            String message = String.valueOf(et_feedback.getText());
            listener.onFeedbackSubmitted(rating, message);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before its view was ever created and bound.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }
}
