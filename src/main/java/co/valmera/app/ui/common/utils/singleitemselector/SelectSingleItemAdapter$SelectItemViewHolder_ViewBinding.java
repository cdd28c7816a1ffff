/*
 * Connects one row view of the single-item selector to its view holder. The constructor finds each
 * child view by id, stores it in the holder's fields, and routes clicks on the preview label to
 * the holder's onPreviewClicked. unbind later drops those references and detaches the click
 * listener.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectSingleItemAdapter$SelectItemViewHolder_ViewBinding implements Unbinder {
  private SelectSingleItemAdapter.SelectItemViewHolder target;

  /**
   * Kept only so unbind can remove the click listener it installs.
   */
  private View previewView;

  public SelectSingleItemAdapter$SelectItemViewHolder_ViewBinding(
      final SelectSingleItemAdapter.SelectItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    // Required lookups fail when the row layout lacks the id, so every layout used with this
    // holder needs tv_name, rl_selected and tv_preview.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tv_preview' and method 'onPreviewClicked'");
    target.tv_preview = Utils.castView(view, R.id.tv_preview, "field 'tv_preview'", TextView.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClicked();
      }
    });
    // Optional lookups leave the field null when the layout lacks the view, which is why the
    // adapter null-checks the assign flag views.
    target.tv_assign_flag = Utils.findOptionalViewAsType(source, R.id.tv_assign_flag, "field 'tv_assign_flag'", TextView.class);
    target.linearLayout = Utils.findOptionalViewAsType(source, R.id.ll_assignFlag, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectSingleItemAdapter.SelectItemViewHolder target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.rl_selected = null;
    target.tv_preview = null;
    target.tv_assign_flag = null;
    target.linearLayout = null;

    previewView.setOnClickListener(null);
    previewView = null;
  }
}
