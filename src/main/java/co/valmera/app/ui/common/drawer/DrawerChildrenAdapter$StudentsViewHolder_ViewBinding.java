/*
 * Binds the image, name and "waiting to join" views of one student row to the holder's fields by
 * id, and nulls them again on unbind. The lookup fails with an exception if any id is missing from
 * the row or has an unexpected type.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class DrawerChildrenAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
  private DrawerChildrenAdapter.StudentsViewHolder target;

  @UiThread
  public DrawerChildrenAdapter$StudentsViewHolder_ViewBinding(DrawerChildrenAdapter.StudentsViewHolder target,
      View source) {
    this.target = target;

    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", ImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
  }

  @Override
  public void unbind() {
    DrawerChildrenAdapter.StudentsViewHolder target = this.target;
    // unbind works once; the target is cleared first, so a repeat call throws instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.tv_waiting_to_join = null;
  }
}
