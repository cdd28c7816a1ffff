/*
 * Connects a month row's holder to its text view and selection indicator by id, and clears both in
 * unbind. The indicator is bound as a plain View with no type check. A second unbind throws
 * because target is nulled on the first call.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class VerticalMonthListAdapter$VerticalDateViewHolder_ViewBinding implements Unbinder {
  private VerticalMonthListAdapter.VerticalDateViewHolder target;

  public VerticalMonthListAdapter$VerticalDateViewHolder_ViewBinding(VerticalMonthListAdapter.VerticalDateViewHolder target,
      View source) {
    this.target = target;

    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.view_selection = Utils.findRequiredView(source, R.id.view_selection, "field 'view_selection'");
  }

  @Override
  public void unbind() {
    VerticalMonthListAdapter.VerticalDateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_month = null;
    target.view_selection = null;
  }
}
