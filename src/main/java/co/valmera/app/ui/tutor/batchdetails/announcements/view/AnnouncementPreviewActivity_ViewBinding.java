/*
 * Connects the activity's view fields to views in its layout. The constructor looks each view up
 * by id in the given root and assigns it to the target, and unbind clears the fields again.
 * findRequiredViewAsType fails when a view is missing or has another type, so the layout must
 * define all seven ids.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.se.R;

public class AnnouncementPreviewActivity_ViewBinding implements Unbinder {
  private AnnouncementPreviewActivity target;

  /**
   * The target is kept so that unbind clears the same instance. common_layout_footer only has to
   * exist, and any View type is accepted for it.
   */
  public AnnouncementPreviewActivity_ViewBinding(AnnouncementPreviewActivity target, View source) {
    this.target = target;

    target.rv_attachments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'rv_attachments'", RecyclerView.class);
    target.tv_no_attachments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_no_attachments, "field 'tv_no_attachments'", TextView.class);
    target.ll_item_announcement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_item_announcement, "field 'll_item_announcement'", LinearLayout.class);
    target.tv_announcement_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
    target.tv_announcement_details = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
    target.ll_attachment_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
    target.common_layout_footer = butterknife.internal.Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    AnnouncementPreviewActivity target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_attachments = null;
    target.tv_no_attachments = null;
    target.ll_item_announcement = null;
    target.tv_announcement_text = null;
    target.tv_announcement_details = null;
    target.ll_attachment_status = null;
    target.common_layout_footer = null;
  }
}
