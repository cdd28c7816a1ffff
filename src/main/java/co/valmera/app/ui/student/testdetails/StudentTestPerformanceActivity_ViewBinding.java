/*
 * Connects a StudentTestPerformanceActivity to the views in its inflated layout, and later
 * disconnects it, following the Butter Knife Unbinder contract. The constructor looks up each view
 * by resource id inside the given root view and writes it straight into a field of the target. For
 * that to work, those fields must be reachable from this package and the layout must contain every
 * id used. unbind reverses the constructor field for field and may succeed only once. The target
 * reference kept here is the only state the two methods share.
 */
package co.valmera.app.ui.student.testdetails;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class StudentTestPerformanceActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between binding and unbinding; a null value means the bindings were
     * already cleared.
     */
    private StudentTestPerformanceActivity target;

    /**
     * Must run after the activity's layout is in place under view. A lookup that finds no view
     * with the id, or one that is not of the requested class, ends construction with an
     * IllegalStateException naming the field from its quoted description. Fields assigned before
     * the failing lookup stay set.
     */
    public StudentTestPerformanceActivity_ViewBinding(StudentTestPerformanceActivity target, View view) {
        this.target = target;
        // Assigns the activity's field directly instead of through a setter, so none of these
        // fields can be private.
        target.tv_test_name = Utils.findRequiredViewAsType(view, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        target.tv_assignee_name = Utils.findRequiredViewAsType(view, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
        target.tv_test_time = Utils.findRequiredViewAsType(view, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
        target.tv_test_date = Utils.findRequiredViewAsType(view, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
        target.ll_online_label = Utils.findRequiredViewAsType(view, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
        target.ll_offline_label = Utils.findRequiredViewAsType(view, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
        target.ll_practice_label = Utils.findRequiredViewAsType(view, R.id.ll_practice_label, "field 'll_practice_label'", LinearLayout.class);
        target.ll_done_test = Utils.findRequiredViewAsType(view, R.id.ll_done_test, "field 'll_done_test'", LinearLayout.class);
        target.ll_ongoing_test = Utils.findRequiredViewAsType(view, R.id.ll_ongoing_test, "field 'll_ongoing_test'", LinearLayout.class);
        // These card fields use the untyped lookup, so any View class under the id is accepted and
        // no cast check happens here.
        target.cv_first_attempt_done = Utils.findRequiredView(view, R.id.cv_first_attempt_done, "field 'cv_first_attempt_done'");
        target.cv_last_attempt_done = Utils.findRequiredView(view, R.id.cv_last_attempt_done, "field 'cv_last_attempt_done'");
        target.cv_first_attempt_ongoing = Utils.findRequiredView(view, R.id.cv_first_attempt_ongoing, "field 'cv_first_attempt_ongoing'");
        target.cv_last_attempt_ongoing = Utils.findRequiredView(view, R.id.cv_last_attempt_ongoing, "field 'cv_last_attempt_ongoing'");
        target.tv_label_first_done = Utils.findRequiredViewAsType(view, R.id.tv_label_first_done, "field 'tv_label_first_done'", TextView.class);
        target.tv_label_last_done = Utils.findRequiredViewAsType(view, R.id.tv_label_last_done, "field 'tv_label_last_done'", TextView.class);
        target.tv_label_first_ongoing = Utils.findRequiredViewAsType(view, R.id.tv_label_first_ongoing, "field 'tv_label_first_ongoing'", TextView.class);
        target.tv_label_last_ongoing = Utils.findRequiredViewAsType(view, R.id.tv_label_last_ongoing, "field 'tv_label_last_ongoing'", TextView.class);
        target.tv_label_result = Utils.findRequiredViewAsType(view, R.id.tv_label_result, "field 'tv_label_result'", TextView.class);
        // Each sections card is bound as a plain View, while the RecyclerView paired with it is
        // checked against RecyclerView.class.
        target.cv_sections_done_first_attempt = Utils.findRequiredView(view, R.id.cv_sections_done_first_attempt, "field 'cv_sections_done_first_attempt'");
        target.rv_sections_done_first_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_done_first_attempt, "field 'rv_sections_done_first_attempt'", RecyclerView.class);
        target.cv_sections_done_last_attempt = Utils.findRequiredView(view, R.id.cv_sections_done_last_attempt, "field 'cv_sections_done_last_attempt'");
        target.rv_sections_done_last_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_done_last_attempt, "field 'rv_sections_done_last_attempt'", RecyclerView.class);
        target.cv_sections_ongoing_first_attempt = Utils.findRequiredView(view, R.id.cv_sections_ongoing_first_attempt, "field 'cv_sections_ongoing_first_attempt'");
        target.rv_sections_ongoing_first_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_ongoing_first_attempt, "field 'rv_sections_ongoing_first_attempt'", RecyclerView.class);
        target.cv_sections_ongoing_last_attempt = Utils.findRequiredView(view, R.id.cv_sections_ongoing_last_attempt, "field 'cv_sections_ongoing_last_attempt'");
        target.rv_sections_ongoing_last_attempt = Utils.findRequiredViewAsType(view, R.id.rv_sections_ongoing_last_attempt, "field 'rv_sections_ongoing_last_attempt'", RecyclerView.class);
        // The field name and the layout id differ here: the view is found under btnAttemptTest. A
        // rename of that id in the layout must be mirrored in this lookup, not in the field name.
        target.btnReattemptTest = Utils.findRequiredViewAsType(view, R.id.btnAttemptTest, "field 'btnReattemptTest'", Button.class);
        target.llAttemptsLeft = Utils.findRequiredViewAsType(view, R.id.llAttemptsLeft, "field 'llAttemptsLeft'", LinearLayout.class);
        target.tvReattemptsLeft = Utils.findRequiredViewAsType(view, R.id.tvReattemptsLeft, "field 'tvReattemptsLeft'", TextView.class);
        target.llRank = Utils.findRequiredViewAsType(view, R.id.llRank, "field 'llRank'", LinearLayout.class);
        target.llPoints = Utils.findRequiredViewAsType(view, R.id.llPoints, "field 'llPoints'", LinearLayout.class);
        target.tvMissingOut = Utils.findRequiredViewAsType(view, R.id.tvMissingOut, "field 'tvMissingOut'", TextView.class);
        target.tvRank = Utils.findRequiredViewAsType(view, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.tvPoints = Utils.findRequiredViewAsType(view, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        target.tvScoreboard = Utils.findRequiredViewAsType(view, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
        target.ivRank = Utils.findRequiredViewAsType(view, R.id.ivRank, "field 'ivRank'", ImageView.class);
        target.textRank = Utils.findRequiredViewAsType(view, R.id.textRank, "field 'textRank'", TextView.class);
        target.textPoints = Utils.findRequiredViewAsType(view, R.id.textPoints, "field 'textPoints'", TextView.class);
        target.ivPoints = Utils.findRequiredViewAsType(view, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
        target.rlBackgroundImage = Utils.findRequiredViewAsType(view, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
        target.rlWinPoints = Utils.findRequiredViewAsType(view, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
        target.ivBottomPoints = Utils.findRequiredViewAsType(view, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
        target.tvWinPoints = Utils.findRequiredViewAsType(view, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
        target.ivNext = Utils.findRequiredViewAsType(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
        target.tv_challenges = Utils.findRequiredViewAsType(view, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
        // Although the id carries an ll_ prefix, the view is checked as a CardView, so the layout
        // element must be a CardView or a subclass for binding to succeed.
        target.ll_challenges_card = Utils.findRequiredViewAsType(view, R.id.ll_challenges_card, "field 'll_challenges_card'", CardView.class);
        target.button_container = Utils.findRequiredViewAsType(view, R.id.button_container, "field 'button_container'", RelativeLayout.class);
        target.rl_button_text = Utils.findRequiredViewAsType(view, R.id.rl_button_text, "field 'rl_button_text'", RelativeLayout.class);
        // The field named button is a Button found under R.id.button and is separate from
        // btnReattemptTest, which was bound above.
        target.button = Utils.findRequiredViewAsType(view, R.id.button, "field 'button'", Button.class);
        target.ivWinPoints = Utils.findRequiredViewAsType(view, R.id.ivWinPoints, "field 'ivWinPoints'", ImageView.class);
        target.tvButtonPointsText = Utils.findRequiredViewAsType(view, R.id.tvButtonPointsText, "field 'tvButtonPointsText'", TextView.class);
        target.tvHow = Utils.findRequiredViewAsType(view, R.id.tvHow, "field 'tvHow'", TextView.class);
    }

    /**
     * Called when the activity's views are going away. It drops every reference this binding put
     * into the activity, and a second call throws instead of repeating the work.
     */
    @Override
    public void unbind() {
        // Copies the reference into a local so the fields can still be cleared after this.target
        // is set to null below.
        StudentTestPerformanceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields means a repeated call fails at the check above
        // rather than running through the nulling again.
        this.target = null;
        // Nulls exactly the fields the constructor assigned, in the same order; a field added to
        // the constructor needs a matching line here.
        target.tv_test_name = null;
        target.tv_assignee_name = null;
        target.tv_test_time = null;
        target.tv_test_date = null;
        target.ll_online_label = null;
        target.ll_offline_label = null;
        target.ll_practice_label = null;
        target.ll_done_test = null;
        target.ll_ongoing_test = null;
        target.cv_first_attempt_done = null;
        target.cv_last_attempt_done = null;
        target.cv_first_attempt_ongoing = null;
        target.cv_last_attempt_ongoing = null;
        target.tv_label_first_done = null;
        target.tv_label_last_done = null;
        target.tv_label_first_ongoing = null;
        target.tv_label_last_ongoing = null;
        target.tv_label_result = null;
        target.cv_sections_done_first_attempt = null;
        target.rv_sections_done_first_attempt = null;
        target.cv_sections_done_last_attempt = null;
        target.rv_sections_done_last_attempt = null;
        target.cv_sections_ongoing_first_attempt = null;
        target.rv_sections_ongoing_first_attempt = null;
        target.cv_sections_ongoing_last_attempt = null;
        target.rv_sections_ongoing_last_attempt = null;
        target.btnReattemptTest = null;
        target.llAttemptsLeft = null;
        target.tvReattemptsLeft = null;
        target.llRank = null;
        target.llPoints = null;
        target.tvMissingOut = null;
        target.tvRank = null;
        target.tvPoints = null;
        target.tvScoreboard = null;
        target.ivRank = null;
        target.textRank = null;
        target.textPoints = null;
        target.ivPoints = null;
        target.rlBackgroundImage = null;
        target.rlWinPoints = null;
        target.ivBottomPoints = null;
        target.tvWinPoints = null;
        target.ivNext = null;
        target.tv_challenges = null;
        target.ll_challenges_card = null;
        target.button_container = null;
        target.rl_button_text = null;
        target.button = null;
        target.ivWinPoints = null;
        target.tvButtonPointsText = null;
        target.tvHow = null;
    }
}
