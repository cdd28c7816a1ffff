/*
 * Binds the header row's heading TextView onto a HomeworkAdapter.HomeworkHeaderViewHolder through
 * Butterknife when constructed, failing if the layout lacks tv_heading, and clears that reference
 * again in unbind.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class HomeworkAdapter$HomeworkHeaderViewHolder_ViewBinding implements Unbinder {
  private HomeworkAdapter.HomeworkHeaderViewHolder target;

  public HomeworkAdapter$HomeworkHeaderViewHolder_ViewBinding(
      HomeworkAdapter.HomeworkHeaderViewHolder target, View source) {
    this.target = target;

    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeworkAdapter.HomeworkHeaderViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_heading = null;
  }
}
