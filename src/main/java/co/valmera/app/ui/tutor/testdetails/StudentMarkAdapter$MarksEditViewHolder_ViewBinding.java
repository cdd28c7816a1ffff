/*
 * Looks up the five views of an editable marks row by resource id and stores each one in the
 * matching field of a StudentMarkAdapter.MarksEditViewHolder. unbind nulls the same fields again.
 * The holder's fields are usable only between the constructor and unbind.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentMarkAdapter$MarksEditViewHolder_ViewBinding implements Unbinder {
  private StudentMarkAdapter.MarksEditViewHolder target;

  public StudentMarkAdapter$MarksEditViewHolder_ViewBinding(StudentMarkAdapter.MarksEditViewHolder target,
      View source) {
    this.target = target;

    // Each lookup needs the id inside source and a view of the given class. The quoted field name
    // labels the failure when either is wrong.
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.et_student_marks = Utils.findRequiredViewAsType(source, R.id.et_student_marks, "field 'et_student_marks'", TextView.class);
    target.cb_present = Utils.findRequiredViewAsType(source, R.id.cb_present, "field 'cb_present'", CheckBox.class);
    target.rv_section_marks = Utils.findRequiredViewAsType(source, R.id.rv_section_marks, "field 'rv_section_marks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StudentMarkAdapter.MarksEditViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.et_student_marks = null;
    target.cb_present = null;
    target.rv_section_marks = null;
  }
}
