/*
 * Connects a StudentsAdapter request row's views to its holder, and sends reject and accept icon
 * taps to the holder's onRejectClicked and onAcceptClicked. The constructor throws if a required
 * view is missing or of the wrong type. unbind clears the fields, removes both listeners, and
 * throws if it is called again.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentsAdapter$StudentRequestsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is the signal a later unbind call checks.
   */
  private StudentsAdapter.StudentRequestsViewHolder target;

  /**
   * Held only so unbind can detach this icon's listener; acceptView serves the accept icon the
   * same way.
   */
  private View rejectView;

  private View acceptView;

  public StudentsAdapter$StudentRequestsViewHolder_ViewBinding(final StudentsAdapter.StudentRequestsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    // A single lookup is cast into the field and also receives the listener; the description
    // string is shown in the error if the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_reject, "field 'iv_reject' and method 'onRejectClicked'");
    target.iv_reject = Utils.castView(view, R.id.iv_reject, "field 'iv_reject'", ImageView.class);
    rejectView = view;
    // Debouncing ignores a tap that closely follows a previous one, so one touch reaches the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRejectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "field 'iv_accept' and method 'onAcceptClicked'");
    target.iv_accept = Utils.castView(view, R.id.iv_accept, "field 'iv_accept'", ImageView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentsAdapter.StudentRequestsViewHolder target = this.target;
    // Guard against a second unbind, which would otherwise meet nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.iv_reject = null;
    target.iv_accept = null;

    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
