/*
 * Binds the seven views of one attendance row to AttendanceAdapter.AttendanceViewHolder. The
 * constructor finds each required view by id in the row's root view and assigns it to the holder's
 * field, and unbind clears those fields again. ButterKnife.bind(this, itemView) in the holder's
 * constructor locates this class by the holder's binary name plus the _ViewBinding suffix, which
 * is why the $ appears in the class name.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class AttendanceAdapter$AttendanceViewHolder_ViewBinding implements Unbinder {
  private AttendanceAdapter.AttendanceViewHolder target;

  public AttendanceAdapter$AttendanceViewHolder_ViewBinding(AttendanceAdapter.AttendanceViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the inflated item_attendance row lacks this
    // id or the view is not a CircularImageView.
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.radio_group_attendance = Utils.findRequiredViewAsType(source, R.id.radio_group_attendance, "field 'radio_group_attendance'", RadioGroup.class);
    target.radio_button_absent = Utils.findRequiredViewAsType(source, R.id.radio_button_absent, "field 'radio_button_absent'", RadioButton.class);
    target.radio_button_present = Utils.findRequiredViewAsType(source, R.id.radio_button_present, "field 'radio_button_present'", RadioButton.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.iv_feedback = Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'iv_feedback'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttendanceAdapter.AttendanceViewHolder target = this.target;
    // No listeners are attached by this binding, so unbinding only nulls the fields; a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.radio_group_attendance = null;
    target.radio_button_absent = null;
    target.radio_button_present = null;
    target.tv_rating = null;
    target.iv_feedback = null;
  }
}
