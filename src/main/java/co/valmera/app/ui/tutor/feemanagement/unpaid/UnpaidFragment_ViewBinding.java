/*
 * Connects UnpaidFragment to the views under source, failing with a named exception if any
 * required id is missing. Most views are looked up and cast straight into fragment fields. The
 * filter text and the search row are also kept here and given debounced listeners that call
 * onFilterClicked and onSearchClicked. unbind clears every field and both listeners, and may run
 * only once.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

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

public class UnpaidFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind so that a second unbind can be detected and
   * refused.
   */
  private UnpaidFragment target;

  /**
   * The filter and search views are held here so unbind can remove their listeners after the
   * fragment's own fields are cleared.
   */
  private View tvFilterView;

  private View layoutSearchView;

  public UnpaidFragment_ViewBinding(final UnpaidFragment target, View source) {
    this.target = target;

    View view;
    target.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    // This view both fills tv_filter and triggers onFilterClicked, so it is found once and then
    // cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    tvFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked();
      }
    });
    target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
    // The field name differs from the id rv_unpaid_upcoming; the error text uses the field name,
    // so a missing view is reported as recyclerUnpaid.
    target.recyclerUnpaid = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUnpaid'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    // Tapping the search row calls onSearchClicked; repeat taps in quick succession are dropped by
    // the debouncing listener.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // searchLayout and llHeader are bound as plain View with no cast, so any widget type carrying
    // these ids is accepted.
    target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
  }

  @Override
  public void unbind() {
    UnpaidFragment target = this.target;
    // Rejects a repeated unbind before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_label = null;
    target.tv_total_amount = null;
    target.tv_filter = null;
    target.tv_no_transactions = null;
    target.recyclerUnpaid = null;
    target.nestedScrollView = null;
    target.swipe_refresh_layout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.searchLayout = null;
    target.llHeader = null;

    // Removing the listeners stops the filter and search views from holding the fragment through
    // the anonymous listeners once unbound.
    tvFilterView.setOnClickListener(null);
    tvFilterView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
