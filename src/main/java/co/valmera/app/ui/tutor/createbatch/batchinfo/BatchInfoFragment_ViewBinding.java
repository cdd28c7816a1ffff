/*
 * Binds the batch-info screen's views and click handlers to a BatchInfoFragment, then releases
 * them. The constructor looks up each view by id in the source view, stores the typed views in the
 * fragment's fields, and attaches debouncing listeners that forward clicks to fragment methods.
 * Views that carry a listener are also kept here, so that unbind can detach their listeners.
 * unbind clears every field and listener it set, and it may be called only once per binding.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class BatchInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private BatchInfoFragment target;

  /**
   * These six views are held only so unbind can remove their click listeners, because several of
   * them have no matching field on the fragment.
   */
  private View doneView;

  private View selectSubjectView;

  private View selectCourseView;

  private View batchNameView;

  private View batchCodeView;

  private View batchCreateDateView;

  public BatchInfoFragment_ViewBinding(final BatchInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the given description if the id is absent from the source
    // view or has another type, so a layout without one of these ids breaks binding at once.
    target.et_batch_name = Utils.findRequiredViewAsType(source, R.id.et_batch_name, "field 'et_batch_name'", EditText.class);
    target.et_batch_code = Utils.findRequiredViewAsType(source, R.id.et_batch_code, "field 'et_batch_code'", EditText.class);
    target.iv_tick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'iv_tick'", ImageView.class);
    target.spinner_categories = Utils.findRequiredViewAsType(source, R.id.spinner_categories, "field 'spinner_categories'", Spinner.class);
    target.tv_select_course = Utils.findRequiredViewAsType(source, R.id.tv_select_course, "field 'tv_select_course'", TextView.class);
    target.tv_select_subject = Utils.findRequiredViewAsType(source, R.id.tv_select_subject, "field 'tv_select_subject'", TextView.class);
    target.tv_batch_create_date = Utils.findRequiredViewAsType(source, R.id.tv_batch_create_date, "field 'tv_batch_create_date'", TextView.class);
    // The done button is found once as a plain View, so the same instance is both cast into the
    // fragment's field and given the click listener.
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onSubmitClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    doneView = view;
    // The debouncing listener ignores further taps until the main thread re-enables clicks, so a
    // quick double tap on done calls onSubmitClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The field name and the layout id differ here: rl_progress_bar in the layout fills
    // rl_progress_bar_batch_code on the fragment.
    target.rl_progress_bar_batch_code = Utils.findRequiredViewAsType(source, R.id.rl_progress_bar, "field 'rl_progress_bar_batch_code'", RelativeLayout.class);
    target.ll_categories = Utils.findRequiredViewAsType(source, R.id.ll_categories, "field 'll_categories'", LinearLayout.class);
    target.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
    target.ll_subjects = Utils.findRequiredViewAsType(source, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
    // This row only gets a click handler; the fragment has no field for it, so the view is kept
    // here for unbinding.
    view = Utils.findRequiredView(source, R.id.ll_select_course, "method 'onSelectCourseClicked'");
    selectCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCourseClicked();
      }
    });
    // This label is a separate view from the et_batch_name input; a tap on it calls
    // onEnterBatchNameClicked.
    view = Utils.findRequiredView(source, R.id.tv_batch_name, "method 'onEnterBatchNameClicked'");
    batchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterBatchNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_batch_code, "method 'onEnterBatchCodeClicked'");
    batchCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterBatchCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_subject, "method 'onSelectSubjectClicked'");
    selectSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSubjectClicked();
      }
    });
    // The date row forwards taps to onSelectBatchCreationClicked, while the date text itself is
    // bound above as tv_batch_create_date.
    view = Utils.findRequiredView(source, R.id.ll_batch_create_date, "method 'onSelectBatchCreationClicked'");
    batchCreateDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBatchCreationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and its field is cleared first, so a second unbind hits the
    // null check and throws instead of clearing twice.
    BatchInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the fragment drop its references to the old view
    // hierarchy.
    target.et_batch_name = null;
    target.et_batch_code = null;
    target.iv_tick = null;
    target.spinner_categories = null;
    target.tv_select_course = null;
    target.tv_select_subject = null;
    target.tv_batch_create_date = null;
    target.b_done = null;
    target.progressBar = null;
    target.rl_progress_bar_batch_code = null;
    target.ll_categories = null;
    target.ll_course = null;
    target.ll_subjects = null;

    // Removing each listener releases the anonymous listener objects, each of which holds a
    // reference to the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
    selectCourseView.setOnClickListener(null);
    selectCourseView = null;
    batchNameView.setOnClickListener(null);
    batchNameView = null;
    batchCodeView.setOnClickListener(null);
    batchCodeView = null;
    selectSubjectView.setOnClickListener(null);
    selectSubjectView = null;
    batchCreateDateView.setOnClickListener(null);
    batchCreateDateView = null;
  }
}
