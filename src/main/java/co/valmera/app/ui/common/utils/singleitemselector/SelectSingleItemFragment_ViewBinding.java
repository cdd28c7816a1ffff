/*
 * Binds the views of the single-item selection screen into fields of SelectSingleItemFragment and
 * routes taps on the done button and the search area to its onDoneClicked and onSearchClicked
 * methods. The constructor looks up each view by id in the given root view and assigns it. It also
 * keeps the two clickable views so that unbind can detach their listeners later. unbind clears the
 * fields and listeners, and it may run only once per binding because a second call throws
 * IllegalStateException.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectSingleItemFragment_ViewBinding implements Unbinder {
  private SelectSingleItemFragment target;

  /**
   * Held only so unbind can remove its click listener, since the fragment has no field for this
   * view.
   */
  private View doneButton;

  private View searchLayout;

  public SelectSingleItemFragment_ViewBinding(final SelectSingleItemFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of a different type makes ButterKnife throw
    // instead of leaving the field null.
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
    target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneButton = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before the previous click has been
    // reset, so one quick double tap does not run onDoneClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    searchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectSingleItemFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_view = null;
    target.tv_search = null;
    target.rv_list = null;
    target.tv_no_items = null;
    target.ll_btn_done = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment once it is
    // unbound.
    doneButton.setOnClickListener(null);
    doneButton = null;
    searchLayout.setOnClickListener(null);
    searchLayout = null;
  }
}
