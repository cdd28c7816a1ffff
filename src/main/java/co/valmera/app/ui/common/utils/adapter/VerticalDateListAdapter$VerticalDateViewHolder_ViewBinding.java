/*
 * Connects a date row's holder to its five views. The constructor looks up each id in the row view
 * and assigns the result to the matching holder field. findRequiredViewAsType throws when an id is
 * missing or the view has the wrong type, so the layout must contain all five. unbind clears every
 * field and the stored target.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class VerticalDateListAdapter$VerticalDateViewHolder_ViewBinding implements Unbinder {
  private VerticalDateListAdapter.VerticalDateViewHolder target;

  public VerticalDateListAdapter$VerticalDateViewHolder_ViewBinding(VerticalDateListAdapter.VerticalDateViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.rl_date = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rl_date'", RelativeLayout.class);
    target.ll_date = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'll_date'", LinearLayout.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
  }

  @Override
  public void unbind() {
    VerticalDateListAdapter.VerticalDateViewHolder target = this.target;
    // Clearing target on the first call makes any second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_day = null;
    target.rl_date = null;
    target.ll_date = null;
    target.tv_month = null;
  }
}
