/*
 * Binds the feedback sheet's fields to views by id and routes taps on the done and close views to
 * onSubmitClicked and onCloseClicked. The close view is looked up only for its listener and is
 * stored in none of the fragment's fields. unbind clears the fields and both listeners once. A
 * second call throws because the target reference is already null.
 */
package co.valmera.app.ui.student.attendance.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class PostFeedbackFragment_ViewBinding implements Unbinder {
    private PostFeedbackFragment target;
    private View doneView;
    private View closeView;

    public PostFeedbackFragment_ViewBinding(PostFeedbackFragment target, View source) {
        this.target = target;
        target.et_feedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'et_feedback'", EditText.class);
        target.rating_bar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'rating_bar'", RatingBar.class);
        // The done button is found once and serves both as the b_done field and as the submit
        // click target.
        View view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onSubmitClicked'");
        target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
        this.doneView = view;
        // Clicks arriving before the previous click's re-enable step has run are ignored, so a
        // fast double tap calls onSubmitClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSubmitClicked();
            }
        });
        target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        // Held as a plain View without a type check, since the fragment only changes its
        // visibility.
        target.ll_feedback_doubt = Utils.findRequiredView(source, R.id.ll_feedback_doubt, "field 'll_feedback_doubt'");
        target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
        // Required even with no field, so a layout without iv_close fails at binding time.
        View view2 = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
        this.closeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the target reference be cleared first, so a repeated call reaches
        // the exception.
        PostFeedbackFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.et_feedback = null;
            target.rating_bar = null;
            target.b_done = null;
            target.tv_topic = null;
            target.ll_feedback_doubt = null;
            target.ll_main = null;
            // Detaching the listeners keeps a late tap from reaching a fragment whose fields are
            // already null.
            this.doneView.setOnClickListener(null);
            this.doneView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
