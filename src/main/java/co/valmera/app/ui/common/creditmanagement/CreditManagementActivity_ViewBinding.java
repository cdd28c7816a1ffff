/*
 * Connects CreditManagementActivity's annotated fields and its redeem click handler to views found
 * in the activity's layout, and releases them on unbind. The constructor looks up each required
 * view by id and fails with the field or method name if one is missing. It keeps the redeem view
 * so its listener can be removed later. unbind clears its target reference first, so calling it
 * twice throws instead of clearing fields again.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CreditManagementActivity_ViewBinding implements Unbinder {
  private CreditManagementActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View redeemView;

  @UiThread
  public CreditManagementActivity_ViewBinding(CreditManagementActivity target, View source) {
    this.target = target;

    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.txtCredits = Utils.findRequiredViewAsType(source, R.id.txt_credits, "field 'txtCredits'", TextView.class);
    target.txtNumCredits = Utils.findRequiredViewAsType(source, R.id.txt_num_credits, "field 'txtNumCredits'", TextView.class);
    target.recyclerCredits = Utils.findRequiredViewAsType(source, R.id.recycler_credits, "field 'recyclerCredits'", RecyclerView.class);
    // These two are bound as plain View, since the activity only toggles their visibility.
    target.layoutCreditsHeader = Utils.findRequiredView(source, R.id.layout_credits_header, "field 'layoutCreditsHeader'");
    target.layoutNoCredits = Utils.findRequiredView(source, R.id.layout_no_credits, "field 'layoutNoCredits'");
    View view;
    view = Utils.findRequiredView(source, R.id.txt_redeem, "method 'onRedeemClicked'");
    redeemView = view;
    // The debouncing listener ignores further clicks until it resets, so a quick double tap does
    // not run onRedeemClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedeemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.txtCredits = null;
    target.txtNumCredits = null;
    target.recyclerCredits = null;
    target.layoutCreditsHeader = null;
    target.layoutNoCredits = null;

    // Removing the listener drops the anonymous listener's reference to the activity, which the
    // target field no longer holds.
    redeemView.setOnClickListener(null);
    redeemView = null;
  }
}
