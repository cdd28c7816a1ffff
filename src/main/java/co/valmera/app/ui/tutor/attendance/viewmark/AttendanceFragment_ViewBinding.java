/*
 * Finds the fragment's RecyclerView and empty-state TextView by id when constructed, assigns them
 * to its fields, and clears both again on unbind.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttendanceFragment_ViewBinding implements Unbinder {
  private AttendanceFragment target;

  public AttendanceFragment_ViewBinding(AttendanceFragment target, View source) {
    this.target = target;

    // Throws an exception that names the field if the id is missing or the view has another type.
    target.rv_attendance = Utils.findRequiredViewAsType(source, R.id.rv_attendance, "field 'rv_attendance'", RecyclerView.class);
    target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendanceFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_attendance = null;
    target.tv_no_items = null;
  }
}
