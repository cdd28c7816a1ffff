/*
 * Fills the toolbar and recycler view fields of an EnquiryHistoryActivity from a root view, and
 * clears them again on unbind. findRequiredViewAsType fails if a view with the id is missing or
 * has another type.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class EnquiryHistoryActivity_ViewBinding implements Unbinder {
  private EnquiryHistoryActivity target;

  public EnquiryHistoryActivity_ViewBinding(EnquiryHistoryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv_enquiry_history = Utils.findRequiredViewAsType(source, R.id.rv_enquiry_history, "field 'rv_enquiry_history'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EnquiryHistoryActivity target = this.target;
    // The target is nulled right after the check, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv_enquiry_history = null;
  }
}
