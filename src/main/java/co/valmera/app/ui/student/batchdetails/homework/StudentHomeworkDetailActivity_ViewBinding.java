/*
 * Wires the views of a student homework detail screen into an activity's fields and routes their
 * clicks to the activity's handler methods, through the Butter Knife library's Unbinder contract.
 * The constructor looks up every view under a given root, casts it to the field's type and stores
 * it on the activity. For the fourteen clickable views it also keeps its own reference and
 * installs a debouncing click listener that calls one no-argument method on the activity. Calling
 * unbind() once reverses all of this: it clears the activity's fields, detaches those listeners
 * and drops its own references.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

/**
 * Holds the activity and the clickable views between binding and unbinding. An instance is good
 * for exactly one unbind() call.
 */
public class StudentHomeworkDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind(). A null value is what marks the
   * bindings as already cleared.
   */
  private StudentHomeworkDetailActivity target;

  /**
   * This and the following view fields keep each clickable view apart from the activity's own
   * field, so that unbind() can still reach the view to remove its listener after the activity's
   * fields have been nulled.
   */
  private View viewReadMore;

  private View viewReadLess;

  private View viewRemarksReadLess;

  private View viewRemarksReadMore;

  private View viewAttachmentViewLess;

  private View viewAttachmentViewMore;

  private View viewRemarksAttachmentViewLess;

  private View viewRemarksAttachmentViewMore;

  private View viewAnswersAdd;

  private View viewAnswersEdit;

  private View viewAnswersCancel;

  private View viewAnswersViewMore;

  private View viewAnswersViewLess;

  private View viewSubmit;

  /**
   * Every lookup here is required. If an id is absent under source, or a view has the wrong type,
   * the library throws an IllegalStateException that names the field. Fields assigned before the
   * failing line stay set on the activity.
   */
  public StudentHomeworkDetailActivity_ViewBinding(final StudentHomeworkDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view, holding the uncast view long enough to store it, cast it and
    // attach its listener.
    View view;
    // Finds the view by id under source and casts it to Toolbar. The quoted description is used
    // only in the error message when the view is missing or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_homework_name = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tv_homework_name'", TextView.class);
    target.tv_submissions = Utils.findRequiredViewAsType(source, R.id.tv_submissions, "field 'tv_submissions'", TextView.class);
    target.tv_hw_status = Utils.findRequiredViewAsType(source, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_submitted_on = Utils.findRequiredViewAsType(source, R.id.tv_submitted_on, "field 'tv_submitted_on'", TextView.class);
    target.ll_submitted_on = Utils.findRequiredViewAsType(source, R.id.ll_submitted_on, "field 'll_submitted_on'", LinearLayout.class);
    target.ll_notes = Utils.findRequiredViewAsType(source, R.id.ll_notes, "field 'll_notes'", LinearLayout.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    // Clickable views take two steps instead of one: find the raw view, then cast it for the
    // activity's field. The raw reference is what gets stored in the matching view field and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_read_more, "field 'tv_read_more' and method 'onReadMoreClicked'");
    target.tv_read_more = Utils.castView(view, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
    viewReadMore = view;
    // The library's debouncing listener drops a click that arrives while another debounced click
    // is still being handled, until the next main-thread pass. The anonymous class captures the
    // final target parameter, so the view references the activity until unbind() removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReadMoreClicked();
      }
    });
    // Read-more and read-less are bound as two separate views with separate handlers. Which of
    // them is shown is left to the activity.
    view = Utils.findRequiredView(source, R.id.tv_read_less, "field 'tv_read_less' and method 'onReadLessClicked'");
    target.tv_read_less = Utils.castView(view, R.id.tv_read_less, "field 'tv_read_less'", TextView.class);
    viewReadLess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReadLessClicked();
      }
    });
    // The remarks text block follows the same pattern as the notes block: a container, a text
    // view, and a pair of expand and collapse links.
    target.ll_remarks_text = Utils.findRequiredViewAsType(source, R.id.ll_remarks_text, "field 'll_remarks_text'", LinearLayout.class);
    target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less' and method 'onRemarksReadLessClicked'");
    target.tv_remarks_read_less = Utils.castView(view, R.id.tv_remarks_read_less, "field 'tv_remarks_read_less'", TextView.class);
    viewRemarksReadLess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarksReadLessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more' and method 'onRemarksReadMoreClicked'");
    target.tv_remarks_read_more = Utils.castView(view, R.id.tv_remarks_read_more, "field 'tv_remarks_read_more'", TextView.class);
    viewRemarksReadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarksReadMoreClicked();
      }
    });
    // The attachments block gets a container, a heading and view-less and view-more links. Each
    // link is wired to its own activity method.
    target.ll_attachments = Utils.findRequiredViewAsType(source, R.id.ll_attachments, "field 'll_attachments'", LinearLayout.class);
    target.tv_attachment_heading = Utils.findRequiredViewAsType(source, R.id.tv_attachment_heading, "field 'tv_attachment_heading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less' and method 'onAttachmentViewLessClicked'");
    target.tv_attachment_view_less = Utils.castView(view, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less'", TextView.class);
    viewAttachmentViewLess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentViewLessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more' and method 'onAttachmentViewMoreClicked'");
    target.tv_attachment_view_more = Utils.castView(view, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more'", TextView.class);
    viewAttachmentViewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentViewMoreClicked();
      }
    });
    // Only fields are bound for the lists. Adapters and layout managers are not set here and
    // remain the activity's job.
    target.rv_questions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rv_questions'", RecyclerView.class);
    target.ll_remarks_attachments = Utils.findRequiredViewAsType(source, R.id.ll_remarks_attachments, "field 'll_remarks_attachments'", LinearLayout.class);
    target.tv_remarks_attachment_heading = Utils.findRequiredViewAsType(source, R.id.tv_remarks_attachment_heading, "field 'tv_remarks_attachment_heading'", TextView.class);
    // The listed method is onRemarksViewLessClicked, and the view-more link below calls
    // onRemarksViewMoreClicked. These remarks-attachment handlers are distinct from the remarks
    // text handlers above.
    view = Utils.findRequiredView(source, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less' and method 'onRemarksViewLessClicked'");
    target.tv_remarks_attachment_view_less = Utils.castView(view, R.id.tv_remarks_attachment_view_less, "field 'tv_remarks_attachment_view_less'", TextView.class);
    viewRemarksAttachmentViewLess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarksViewLessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more' and method 'onRemarksViewMoreClicked'");
    target.tv_remarks_attachment_view_more = Utils.castView(view, R.id.tv_remarks_attachment_view_more, "field 'tv_remarks_attachment_view_more'", TextView.class);
    viewRemarksAttachmentViewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarksViewMoreClicked();
      }
    });
    target.rv_remarks = Utils.findRequiredViewAsType(source, R.id.rv_remarks, "field 'rv_remarks'", RecyclerView.class);
    // The add, edit and cancel controls for answers are LinearLayouts rather than buttons, and
    // their whole area takes the click. Each calls its own handler, spelled as written.
    view = Utils.findRequiredView(source, R.id.ll_answers_add, "field 'll_answers_add' and method 'OnAnswerAddClicked'");
    target.ll_answers_add = Utils.castView(view, R.id.ll_answers_add, "field 'll_answers_add'", LinearLayout.class);
    viewAnswersAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnAnswerAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answers_edit, "field 'll_answers_edit' and method 'onEditAnswersClicked'");
    target.ll_answers_edit = Utils.castView(view, R.id.ll_answers_edit, "field 'll_answers_edit'", LinearLayout.class);
    viewAnswersEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAnswersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answers_cancel, "field 'll_answers_cancel' and method 'onCancelEditAnswersClicked'");
    target.ll_answers_cancel = Utils.castView(view, R.id.ll_answers_cancel, "field 'll_answers_cancel'", LinearLayout.class);
    viewAnswersCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelEditAnswersClicked();
      }
    });
    // The heading and closed-state texts are display-only and get no listener.
    target.tv_answers_heading = Utils.findRequiredViewAsType(source, R.id.tv_answers_heading, "field 'tv_answers_heading'", TextView.class);
    target.tv_answers_closed = Utils.findRequiredViewAsType(source, R.id.tv_answers_closed, "field 'tv_answers_closed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_answers_view_more, "field 'tv_answers_view_more' and method 'onAnswersViewMoreClicked'");
    target.tv_answers_view_more = Utils.castView(view, R.id.tv_answers_view_more, "field 'tv_answers_view_more'", TextView.class);
    viewAnswersViewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswersViewMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answers_view_less, "field 'tv_answers_view_less' and method 'onAnswersViewLessClicked'");
    target.tv_answers_view_less = Utils.castView(view, R.id.tv_answers_view_less, "field 'tv_answers_view_less'", TextView.class);
    viewAnswersViewLess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswersViewLessClicked();
      }
    });
    // Answers are split across three lists, for photos, answers and audio. All three must exist in
    // the layout.
    target.rv_answers_photos = Utils.findRequiredViewAsType(source, R.id.rv_answers_photos, "field 'rv_answers_photos'", RecyclerView.class);
    target.rv_answers = Utils.findRequiredViewAsType(source, R.id.rv_answers, "field 'rv_answers'", RecyclerView.class);
    target.rv_answers_audio = Utils.findRequiredViewAsType(source, R.id.rv_answers_audio, "field 'rv_answers_audio'", RecyclerView.class);
    target.ll_btn_submit = Utils.findRequiredViewAsType(source, R.id.ll_btn_submit, "field 'll_btn_submit'", LinearLayout.class);
    // The submit control is the only view cast to Button. It sits inside the ll_btn_submit
    // container bound just above, which is stored separately without a listener.
    view = Utils.findRequiredView(source, R.id.b_submit, "field 'b_submit' and method 'onSubmitClicked'");
    target.b_submit = Utils.castView(view, R.id.b_submit, "field 'b_submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClicked();
      }
    });
    // These last two lookups are required like every other one. A layout without them fails at
    // this point, after all earlier fields and listeners are already in place.
    target.ll_talk = Utils.findRequiredViewAsType(source, R.id.ll_talk, "field 'll_talk'", LinearLayout.class);
    target.tv_talk = Utils.findRequiredViewAsType(source, R.id.tv_talk, "field 'tv_talk'", TextView.class);
  }

  /**
   * A second call throws instead of repeating the work. After it returns, any click handler that
   * has not yet run can no longer reach the activity through this binding.
   */
  @Override
  public void unbind() {
    StudentHomeworkDetailActivity target = this.target;
    // The local copy lets the instance field be cleared first while the method still works on the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing before the work means that even if a later step throws, any further unbind() call
    // fails at the check above.
    this.target = null;

    // Nulls every field the constructor assigned, including the fields of clickable views. The
    // views themselves are still reachable through this object's own fields for the listener
    // removal below.
    target.toolbar = null;
    target.tv_homework_name = null;
    target.tv_submissions = null;
    target.tv_hw_status = null;
    target.tv_assignee_name = null;
    target.tv_time = null;
    target.tv_submitted_on = null;
    target.ll_submitted_on = null;
    target.ll_notes = null;
    target.tv_notes = null;
    target.tv_read_more = null;
    target.tv_read_less = null;
    target.ll_remarks_text = null;
    target.tv_remarks = null;
    target.tv_remarks_read_less = null;
    target.tv_remarks_read_more = null;
    target.ll_attachments = null;
    target.tv_attachment_heading = null;
    target.tv_attachment_view_less = null;
    target.tv_attachment_view_more = null;
    target.rv_questions = null;
    target.ll_remarks_attachments = null;
    target.tv_remarks_attachment_heading = null;
    target.tv_remarks_attachment_view_less = null;
    target.tv_remarks_attachment_view_more = null;
    target.rv_remarks = null;
    target.ll_answers_add = null;
    target.ll_answers_edit = null;
    target.ll_answers_cancel = null;
    target.tv_answers_heading = null;
    target.tv_answers_closed = null;
    target.tv_answers_view_more = null;
    target.tv_answers_view_less = null;
    target.rv_answers_photos = null;
    target.rv_answers = null;
    target.rv_answers_audio = null;
    target.ll_btn_submit = null;
    target.b_submit = null;
    target.ll_talk = null;
    target.tv_talk = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listener held. The field is then nulled so this object holds no views either. The pairs
    // follow the same order as the bindings.
    viewReadMore.setOnClickListener(null);
    viewReadMore = null;
    viewReadLess.setOnClickListener(null);
    viewReadLess = null;
    viewRemarksReadLess.setOnClickListener(null);
    viewRemarksReadLess = null;
    viewRemarksReadMore.setOnClickListener(null);
    viewRemarksReadMore = null;
    viewAttachmentViewLess.setOnClickListener(null);
    viewAttachmentViewLess = null;
    viewAttachmentViewMore.setOnClickListener(null);
    viewAttachmentViewMore = null;
    viewRemarksAttachmentViewLess.setOnClickListener(null);
    viewRemarksAttachmentViewLess = null;
    viewRemarksAttachmentViewMore.setOnClickListener(null);
    viewRemarksAttachmentViewMore = null;
    viewAnswersAdd.setOnClickListener(null);
    viewAnswersAdd = null;
    viewAnswersEdit.setOnClickListener(null);
    viewAnswersEdit = null;
    viewAnswersCancel.setOnClickListener(null);
    viewAnswersCancel = null;
    viewAnswersViewMore.setOnClickListener(null);
    viewAnswersViewMore = null;
    viewAnswersViewLess.setOnClickListener(null);
    viewAnswersViewLess = null;
    // Submit is the last of the fourteen listener pairs. With it cleared, every reference this
    // object held to views and to the activity is gone.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
