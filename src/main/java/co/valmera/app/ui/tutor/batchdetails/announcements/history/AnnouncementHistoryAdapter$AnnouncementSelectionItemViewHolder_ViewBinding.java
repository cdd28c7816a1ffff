/*
 * Adds the reject and accept icons of a selection row on top of the plain row binding; the
 * superclass binds the shared fields first, and unbind clears the icons before handing off to the
 * superclass.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import co.valmera.se.R;

public class AnnouncementHistoryAdapter$AnnouncementSelectionItemViewHolder_ViewBinding extends AnnouncementHistoryAdapter$AnnouncementItemViewHolder_ViewBinding {
  /**
   * Separate from the superclass's private field though it points to the same holder, so each
   * class checks and clears only its own bindings.
   */
  private AnnouncementHistoryAdapter.AnnouncementSelectionItemViewHolder target;

  public AnnouncementHistoryAdapter$AnnouncementSelectionItemViewHolder_ViewBinding(AnnouncementHistoryAdapter.AnnouncementSelectionItemViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.iv_reject = Utils.findRequiredViewAsType(source, R.id.iv_reject, "field 'iv_reject'", ImageView.class);
    target.iv_accept = Utils.findRequiredViewAsType(source, R.id.iv_accept, "field 'iv_accept'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnnouncementHistoryAdapter.AnnouncementSelectionItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_reject = null;
    target.iv_accept = null;

    super.unbind();
  }
}
