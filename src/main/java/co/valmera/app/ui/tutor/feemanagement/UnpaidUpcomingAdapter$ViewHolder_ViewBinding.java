/*
 * Gives an UnpaidUpcomingAdapter row holder its views, looking each one up by id in the inflated
 * item layout. The root view also gets a click listener that forwards to the holder's
 * onRootViewClicked. unbind reverses this by nulling the fields and detaching that listener, and
 * it can run only once.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class UnpaidUpcomingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UnpaidUpcomingAdapter.ViewHolder viewHolder;

  private View clickableRootView;

  /**
   * Each lookup is required: a missing id makes the ButterKnife helper throw. The description
   * string names the field in that error.
   */
  public UnpaidUpcomingAdapter$ViewHolder_ViewBinding(final UnpaidUpcomingAdapter.ViewHolder target,
      View source) {
    viewHolder = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_installment = Utils.findRequiredViewAsType(source, R.id.tv_installment, "field 'tv_installment'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    // The root view is fetched once as a plain View so the same reference can carry the click
    // listener and be cast into the LinearLayout field. It is kept in clickableRootView so unbind
    // can detach the listener later.
    clickableRootView = Utils.findRequiredView(source, R.id.root_view, "field 'root_view' and method 'onRootViewClicked'");
    target.root_view = Utils.castView(clickableRootView, R.id.root_view, "field 'root_view'", LinearLayout.class);
    // The debouncing listener filters clicks that arrive in quick succession before passing them
    // on to onRootViewClicked.
    clickableRootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootViewClicked();
      }
    });
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.llEzCreditAvailable = Utils.findRequiredViewAsType(source, R.id.llEzCreditAvailable, "field 'llEzCreditAvailable'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UnpaidUpcomingAdapter.ViewHolder target = viewHolder;
    // A null viewHolder marks a finished unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    viewHolder = null;

    target.tv_name = null;
    target.tv_amount = null;
    target.tv_installment = null;
    target.tv_date = null;
    target.root_view = null;
    target.v_divider = null;
    target.common_layout_footer = null;
    target.llEzCreditAvailable = null;

    // Detaching the listener drops the anonymous listener, which still references the target
    // holder.
    clickableRootView.setOnClickListener(null);
    clickableRootView = null;
  }
}
