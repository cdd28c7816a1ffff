/*
 * Connects the upcoming-fees fragment to its inflated layout. The constructor looks up each
 * required view by resource id, stores it in the fragment's fields, and wires the filter and
 * search controls to the fragment's click handlers. unbind reverses this by nulling those fields
 * and detaching both listeners, and it can run only once per binding because a second call throws.
 * The binding needs the layout to exist when it is created, and unbind should run before the
 * fragment's views are discarded.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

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

public class UpcomingFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null is what marks the binding as already released.
   */
  private UpcomingFragment target;

  /**
   * Kept only so that unbind can detach the click listener from the filter view.
   */
  private View filterView;

  private View layoutSearchView;

  public UpcomingFragment_ViewBinding(final UpcomingFragment fragment, View source) {
    this.target = fragment;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in that error.
    fragment.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
    fragment.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    View view;
    // One view serves as both the tv_filter field and a click target, so it is fetched untyped
    // first and then cast, and its reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    fragment.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    this.filterView = view;
    // The debouncing listener suppresses rapid repeat taps before they reach onFilterClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFilterClicked();
      }
    });
    fragment.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
    fragment.recyclerUpcoming = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUpcoming'", RecyclerView.class);
    fragment.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    fragment.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    fragment.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    this.layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onSearchClicked();
      }
    });
    fragment.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    fragment.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // searchLayout and llHeader are bound as plain View with no type check, so any view type in
    // the layout fits.
    fragment.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    fragment.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
  }

  @Override
  public void unbind() {
    UpcomingFragment target = this.target;
    // Clearing target before the fields makes a second call fail here instead of nulling
    // everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_label = null;
    target.tv_total_amount = null;
    target.tv_filter = null;
    target.tv_no_transactions = null;
    target.recyclerUpcoming = null;
    target.nestedScrollView = null;
    target.swipe_refresh_layout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.searchLayout = null;
    target.llHeader = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    this.filterView.setOnClickListener(null);
    this.filterView = null;
    this.layoutSearchView.setOnClickListener(null);
    this.layoutSearchView = null;
  }
}
