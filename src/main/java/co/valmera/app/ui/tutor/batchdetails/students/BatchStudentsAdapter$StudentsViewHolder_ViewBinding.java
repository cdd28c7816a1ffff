/*
 * Fills the avatar, name, label and menu-icon fields of a student row holder by finding each view
 * by id in the row, and nulls them again on unbind. A missing view, or one of another type, makes
 * the constructor throw. No listeners are attached here, so unbind has only fields to clear.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class BatchStudentsAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
  private BatchStudentsAdapter.StudentsViewHolder target;

  public BatchStudentsAdapter$StudentsViewHolder_ViewBinding(BatchStudentsAdapter.StudentsViewHolder target,
      View source) {
    this.target = target;

    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
    target.iv_dots = Utils.findRequiredViewAsType(source, R.id.iv_dots, "field 'iv_dots'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatchStudentsAdapter.StudentsViewHolder target = this.target;
    // target is null only after an earlier unbind, so this check rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.tv_waiting_to_join = null;
    target.iv_dots = null;
  }
}
