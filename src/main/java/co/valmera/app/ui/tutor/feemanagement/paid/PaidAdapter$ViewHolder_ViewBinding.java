/*
 * Fills the seven view fields of a PaidAdapter row holder from its inflated item view and sends
 * debounced clicks on the row root to the holder's onRootViewClicked. The constructor does all the
 * binding. unbind undoes it by nulling the fields and detaching the click listener, and it can run
 * only once per binding.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class PaidAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaidAdapter.ViewHolder target;

  private View rootView;

  public PaidAdapter$ViewHolder_ViewBinding(final PaidAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, and the quoted text names
    // the field or method in that error.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_payment_mode = Utils.findRequiredViewAsType(source, R.id.iv_payment_mode, "field 'iv_payment_mode'", ImageView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_installment = Utils.findRequiredViewAsType(source, R.id.tv_installment, "field 'tv_installment'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onRootViewClicked'");
    // The root view is kept so unbind can remove the click listener later.
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaidAdapter.ViewHolder target = this.target;
    // The nulled target marks the binding as released, so a second unbind throws here instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_payment_mode = null;
    target.tv_amount = null;
    target.tv_installment = null;
    target.tv_date = null;
    target.v_divider = null;
    target.common_layout_footer = null;

    // Removing the listener drops the anonymous class's reference to the holder it captured.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
