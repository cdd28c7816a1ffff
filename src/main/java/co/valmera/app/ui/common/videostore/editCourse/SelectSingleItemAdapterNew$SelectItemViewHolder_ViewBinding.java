/*
 * Binds the views of one selectable row into SelectItemViewHolder and sends taps on the preview
 * text to onPreviewClicked. tv_assign_flag and linearLayout are looked up as optional, so a row
 * layout without them leaves those fields null. The adapter checks both for null before use.
 * unbind clears the fields and the preview listener, and calling it twice throws.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectSingleItemAdapterNew$SelectItemViewHolder_ViewBinding implements Unbinder {
  private SelectSingleItemAdapterNew.SelectItemViewHolder target;

  private View previewView;

  public SelectSingleItemAdapterNew$SelectItemViewHolder_ViewBinding(final SelectSingleItemAdapterNew.SelectItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    // The preview view is fetched once and serves both as the typed field and as the click target.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tv_preview' and method 'onPreviewClicked'");
    target.tv_preview = Utils.castView(view, R.id.tv_preview, "field 'tv_preview'", TextView.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClicked();
      }
    });
    // Optional lookups return null instead of throwing when the id is absent from the inflated
    // row.
    target.tv_assign_flag = Utils.findOptionalViewAsType(source, R.id.tv_assign_flag, "field 'tv_assign_flag'", TextView.class);
    target.linearLayout = Utils.findOptionalViewAsType(source, R.id.ll_assignFlag, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectSingleItemAdapterNew.SelectItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.rl_selected = null;
    target.tv_preview = null;
    target.tv_assign_flag = null;
    target.linearLayout = null;

    // Detaching the listener drops its reference to the holder.
    previewView.setOnClickListener(null);
    previewView = null;
  }
}
