/*
 * Fills the avatar, name and label fields of a StudentsAdapter student row holder from the row's
 * views by id, and nulls them on unbind. The constructor throws if a view is missing or of another
 * type.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentsAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
  private StudentsAdapter.StudentsViewHolder target;

  public StudentsAdapter$StudentsViewHolder_ViewBinding(StudentsAdapter.StudentsViewHolder target,
      View source) {
    this.target = target;

    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentsAdapter.StudentsViewHolder target = this.target;
    // Because target is cleared first, a repeat call fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.tv_waiting_to_join = null;
  }
}
