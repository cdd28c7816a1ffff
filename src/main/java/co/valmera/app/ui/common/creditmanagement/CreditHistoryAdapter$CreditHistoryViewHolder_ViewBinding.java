/*
 * Binds the three text views of a credit-history row to the view holder's fields, and clears them
 * again on unbind. The constructor looks up each view by id in the row's root view and casts it to
 * TextView. unbind drops its holder reference before clearing the fields, so a second call throws
 * instead of running again.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class CreditHistoryAdapter$CreditHistoryViewHolder_ViewBinding implements Unbinder {
  private CreditHistoryAdapter.CreditHistoryViewHolder target;

  @UiThread
  public CreditHistoryAdapter$CreditHistoryViewHolder_ViewBinding(
      CreditHistoryAdapter.CreditHistoryViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the row layout or
    // the view is not a TextView.
    target.tv_points = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tv_points'", TextView.class);
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditHistoryAdapter.CreditHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_points = null;
    target.tv_action = null;
    target.tv_time = null;
  }
}
