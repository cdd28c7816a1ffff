/*
 * Binds a filter row's name text, checkbox and root layout into a
 * FilterCheckboxAdapter.MainViewHolder, and clears them again on unbind.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class FilterCheckboxAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private FilterCheckboxAdapter.MainViewHolder target;

  public FilterCheckboxAdapter$MainViewHolder_ViewBinding(FilterCheckboxAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has a different type.
    target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
    target.filterCheckBox = Utils.findRequiredViewAsType(source, R.id.filter_checkbox, "field 'filterCheckBox'", CheckBox.class);
    target.root_ll = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'root_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterCheckboxAdapter.MainViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterName = null;
    target.filterCheckBox = null;
    target.root_ll = null;
  }
}
