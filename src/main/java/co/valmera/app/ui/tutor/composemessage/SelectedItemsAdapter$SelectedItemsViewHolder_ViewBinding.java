/*
 * Binds one chip row of SelectedItemsAdapter: it finds the remove icon and the name text in the
 * row's view, stores them on the view holder, and sends taps on the remove icon to
 * onRemoveItemClicked. unbind clears both fields and detaches the click listener, and it throws if
 * called a second time.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectedItemsAdapter$SelectedItemsViewHolder_ViewBinding implements Unbinder {
  private SelectedItemsAdapter.SelectedItemsViewHolder target;

  private View removeView;

  public SelectedItemsAdapter$SelectedItemsViewHolder_ViewBinding(
      final SelectedItemsAdapter.SelectedItemsViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'iv_remove' and method 'onRemoveItemClicked'");
    target.iv_remove = Utils.castView(view, R.id.iv_remove, "field 'iv_remove'", ImageView.class);
    removeView = view;
    // Debounced, so rapid repeat taps on the icon reach the holder once instead of removing two
    // entries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveItemClicked();
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectedItemsAdapter.SelectedItemsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_remove = null;
    target.tv_name = null;

    removeView.setOnClickListener(null);
    removeView = null;
  }
}
