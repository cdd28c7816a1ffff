/*
 * Connects SearchStudentActivity's fields to the views in its layout and sends clicks on the
 * ll_search container to onSearchClicked. unbind reverses this by clearing every field and the
 * click listener, and it can run only once per binding.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SearchStudentActivity_ViewBinding implements Unbinder {
  private SearchStudentActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View search;

  public SearchStudentActivity_ViewBinding(final SearchStudentActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sv_search = Utils.findRequiredViewAsType(source, R.id.sv_search, "field 'sv_search'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_search_results = Utils.findRequiredViewAsType(source, R.id.rv_search_results, "field 'rv_search_results'", RecyclerView.class);
    target.ll_no_results = Utils.findRequiredView(source, R.id.ll_no_results, "field 'll_no_results'");
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onSearchClicked'");
    search = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so onSearchClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchStudentActivity target = this.target;
    // A second unbind fails because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.sv_search = null;
    target.tv_search = null;
    target.rv_search_results = null;
    target.ll_no_results = null;

    search.setOnClickListener(null);
    search = null;
  }
}
