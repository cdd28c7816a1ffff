/*
 * Fills the fields of one history row holder from its item view: three TextViews plus the
 * view-enquiry control. unbind nulls all four fields and lets only one unbind per instance
 * succeed.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class EnquiryHistoryAdapter$EnquiryHistoryViewHolder_ViewBinding implements Unbinder {
  private EnquiryHistoryAdapter.EnquiryHistoryViewHolder target;

  public EnquiryHistoryAdapter$EnquiryHistoryViewHolder_ViewBinding(
      EnquiryHistoryAdapter.EnquiryHistoryViewHolder target, View source) {
    this.target = target;

    target.tv_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_status, "field 'tv_enquiry_status'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_assignee = Utils.findRequiredViewAsType(source, R.id.tv_assignee, "field 'tv_assignee'", TextView.class);
    // This control is looked up without a type check because the field is declared as a plain
    // View.
    target.tv_view_enquiry = Utils.findRequiredView(source, R.id.tv_view_enquiry, "field 'tv_view_enquiry'");
  }

  @Override
  public void unbind() {
    EnquiryHistoryAdapter.EnquiryHistoryViewHolder target = this.target;
    // A repeated unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_enquiry_status = null;
    target.tv_date = null;
    target.tv_assignee = null;
    target.tv_view_enquiry = null;
  }
}
