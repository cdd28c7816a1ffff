/*
 * Assigns the four views of an announcement history row (text, details, attachment indicator and
 * footer) to the holder's fields, and clears them on unbind. The selection-row binding extends
 * this class and calls this constructor first, so these fields are set for selection rows too.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AnnouncementHistoryAdapter$AnnouncementItemViewHolder_ViewBinding implements Unbinder {
  private AnnouncementHistoryAdapter.AnnouncementItemViewHolder target;

  public AnnouncementHistoryAdapter$AnnouncementItemViewHolder_ViewBinding(AnnouncementHistoryAdapter.AnnouncementItemViewHolder target,
      View source) {
    this.target = target;

    target.tv_announcement_text = Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
    target.tv_announcement_details = Utils.findRequiredViewAsType(source, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
    target.ll_attachment_status = Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
    // Looked up as a plain View, so unlike the three fields above there is no type check.
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    AnnouncementHistoryAdapter.AnnouncementItemViewHolder target = this.target;
    // Also guards the call that arrives from the subclass's super.unbind(), which checks this
    // class's own target field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_announcement_text = null;
    target.tv_announcement_details = null;
    target.ll_attachment_status = null;
    target.common_layout_footer = null;
  }
}
