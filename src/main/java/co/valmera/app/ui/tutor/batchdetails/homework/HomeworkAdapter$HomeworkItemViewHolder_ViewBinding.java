/*
 * Looks up the five TextViews and the footer View of a homework row in the given source view and
 * stores them on the HomeworkItemViewHolder, and unbind later nulls those same six fields. Each
 * lookup is required, so a layout missing any of these ids fails when the holder is built rather
 * than later at bind time.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class HomeworkAdapter$HomeworkItemViewHolder_ViewBinding implements Unbinder {
  private HomeworkAdapter.HomeworkItemViewHolder target;

  public HomeworkAdapter$HomeworkItemViewHolder_ViewBinding(
      HomeworkAdapter.HomeworkItemViewHolder target, View source) {
    this.target = target;

    target.tv_homework_name = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tv_homework_name'", TextView.class);
    target.tv_submissions = Utils.findRequiredViewAsType(source, R.id.tv_submissions, "field 'tv_submissions'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_hw_status = Utils.findRequiredViewAsType(source, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
    // The footer is fetched without a type cast, since the adapter only toggles its visibility.
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    HomeworkAdapter.HomeworkItemViewHolder target = this.target;
    // Throws on a repeated call, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_homework_name = null;
    target.tv_submissions = null;
    target.tv_assignee_name = null;
    target.tv_time = null;
    target.tv_hw_status = null;
    target.common_layout_footer = null;
  }
}
