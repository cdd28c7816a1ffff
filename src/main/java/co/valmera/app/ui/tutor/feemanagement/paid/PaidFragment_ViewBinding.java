/*
 * Looks up PaidFragment's views in the given root once, assigns them to the fragment's fields, and
 * wires the filter and search clicks to the fragment's handlers; unbind undoes all of this. Every
 * lookup is required, so a layout missing one of these ids fails at binding time rather than
 * later. The two clickable views are also kept here, because unbind clears the fragment's fields
 * first and still needs these views to remove the listeners.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

/**
 * Binds PaidFragment's fields and click handlers (as butterknife-compiler generates it).
 */
public class PaidFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private PaidFragment target;

  private View viewSearchLayout;

  private View viewTvFilter;

  public PaidFragment_ViewBinding(final PaidFragment target, View source) {
    this.target = target;

    View view;
    // The description string is what the error reports if the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    viewTvFilter = view;
    // DebouncingOnClickListener drops a click that arrives right after one it has already handled,
    // so a quick double tap calls onFilterClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    target.tv_cash_amount = Utils.findRequiredViewAsType(source, R.id.tv_cash_amount, "field 'tv_cash_amount'", TextView.class);
    target.tv_card_amount = Utils.findRequiredViewAsType(source, R.id.tv_card_amount, "field 'tv_card_amount'", TextView.class);
    target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
    target.recyclerPaid = Utils.findRequiredViewAsType(source, R.id.rv_paid, "field 'recyclerPaid'", RecyclerView.class);
    // llHeader is bound as a plain View, so no cast is made.
    target.llHeader = Utils.findRequiredView(source, R.id.llHeader, "field 'llHeader'");
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    // searchLayout is also a plain View, and it carries the search click handler.
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onSearchClicked'");
    target.searchLayout = view;
    viewSearchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PaidFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_filter = null;
    target.tv_total_amount = null;
    target.tv_cash_amount = null;
    target.tv_card_amount = null;
    target.tv_no_transactions = null;
    target.recyclerPaid = null;
    target.llHeader = null;
    target.nestedScrollView = null;
    target.search_view = null;
    target.tv_search = null;
    target.layout_search = null;
    target.searchLayout = null;
    target.swipe_refresh_layout = null;

    // Removing the listeners stops the views from holding the fragment through the click handlers.
    viewSearchLayout.setOnClickListener(null);
    viewSearchLayout = null;
    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
  }
}
