/*
 * Assigns the header's add-notice button to the holder and routes its clicks to
 * onAddNoticeClicked; unbind removes that listener and drops the references.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AnnouncementHistoryAdapter$MainHeaderViewHolder_ViewBinding implements Unbinder {
  private AnnouncementHistoryAdapter.MainHeaderViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view, which would otherwise keep a
   * reference to the holder.
   */
  private View viewButtonAddNotice;

  public AnnouncementHistoryAdapter$MainHeaderViewHolder_ViewBinding(final AnnouncementHistoryAdapter.MainHeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_add_notice, "field 'button_add_notice' and method 'onAddNoticeClicked'");
    target.button_add_notice = Utils.castView(view, R.id.button_add_notice, "field 'button_add_notice'", Button.class);
    viewButtonAddNotice = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on the main thread,
    // so quick repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddNoticeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AnnouncementHistoryAdapter.MainHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_add_notice = null;

    viewButtonAddNotice.setOnClickListener(null);
    viewButtonAddNotice = null;
  }
}
