/*
 * Connects each view field of the attendance history row holder to its view in the inflated row by
 * resource id, and clears those fields again on unbind. The constructor relies on the Utils
 * lookups to fail when a required id is missing or has the wrong type. unbind may run only once,
 * because it throws after the target has been released.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private AttendanceHistoryAdapter.AttendanceHistoryViewHolder target;

  public AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding(
      AttendanceHistoryAdapter.AttendanceHistoryViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_absent = Utils.findRequiredViewAsType(source, R.id.tv_absent, "field 'tv_absent'", TextView.class);
    // ll_topic is declared as a plain View, so it is looked up without a type check.
    target.ll_topic = Utils.findRequiredView(source, R.id.ll_topic, "field 'll_topic'");
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_faculty_name = Utils.findRequiredViewAsType(source, R.id.tv_faculty_name, "field 'tv_faculty_name'", TextView.class);
    target.tv_by_label = Utils.findRequiredViewAsType(source, R.id.tv_by_label, "field 'tv_by_label'", TextView.class);
    target.tv_class_start_time = Utils.findRequiredViewAsType(source, R.id.tv_class_start_time, "field 'tv_class_start_time'", TextView.class);
    target.ll_red_dot = Utils.findRequiredViewAsType(source, R.id.ll_red_dot, "field 'll_red_dot'", LinearLayout.class);
    target.tv_feedback_rating = Utils.findRequiredViewAsType(source, R.id.tv_feedback_rating, "field 'tv_feedback_rating'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendanceHistoryAdapter.AttendanceHistoryViewHolder target = this.target;
    // A repeated call finds the target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_absent = null;
    target.ll_topic = null;
    target.tv_topic = null;
    target.tv_faculty_name = null;
    target.tv_by_label = null;
    target.tv_class_start_time = null;
    target.ll_red_dot = null;
    target.tv_feedback_rating = null;
  }
}
