/*
 * Binds the seven child views of one student row to the fields of HomeworkStatusAdapter.ViewHolder
 * and clears them again; ButterKnife.bind in the holder's constructor is what reaches this class.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class HomeworkStatusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeworkStatusAdapter.ViewHolder target;

  public HomeworkStatusAdapter$ViewHolder_ViewBinding(HomeworkStatusAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when source lacks the id or holds a different
    // view class, for example if the view under iv_dp were not a CircularImageView.
    target.iv_dp = Utils.findRequiredViewAsType(source, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_attachment_count = Utils.findRequiredViewAsType(source, R.id.tv_attachment_count, "field 'tv_attachment_count'", TextView.class);
    target.tv_hw_status = Utils.findRequiredViewAsType(source, R.id.tv_hw_status, "field 'tv_hw_status'", TextView.class);
    target.tv_late = Utils.findRequiredViewAsType(source, R.id.tv_late, "field 'tv_late'", TextView.class);
    target.cb_hw_status = Utils.findRequiredViewAsType(source, R.id.cb_hw_status, "field 'cb_hw_status'", CheckBox.class);
    target.rl_student_card = Utils.findRequiredViewAsType(source, R.id.rl_student_card, "field 'rl_student_card'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeworkStatusAdapter.ViewHolder target = this.target;
    // No listeners are set in this binding, so unbind only nulls fields; the local copy and null
    // check make a second call throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_dp = null;
    target.tv_student_name = null;
    target.tv_attachment_count = null;
    target.tv_hw_status = null;
    target.tv_late = null;
    target.cb_hw_status = null;
    target.rl_student_card = null;
  }
}
