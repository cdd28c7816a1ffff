/*
 * Butter Knife binding that finds each view by id, assigns it into the fragment's package-visible
 * fields, and wires two click handlers (the search container and the make-announcement button)
 * through DebouncingOnClickListener. unbind reverses all of this, and calling it a second time
 * throws.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AnnouncementHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null marks the bindings as already cleared.
   */
  private AnnouncementHistoryFragment target;

  /**
   * Kept so unbind can remove the click listener after the field has been nulled.
   */
  private View viewLayoutSearch;

  private View viewMakeAnnouncement;

  /**
   * Each required lookup throws, naming the field in its message, when the layout lacks the id or
   * the view has the wrong type.
   */
  public AnnouncementHistoryFragment_ViewBinding(final AnnouncementHistoryFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.recyclerViewNotices = Utils.findRequiredViewAsType(source, R.id.recyclerviewNotices, "field 'recyclerViewNotices'", RecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_title, "field 'tvEmptyTitle'", TextView.class);
    // Bound as a plain View because the field is declared as View.
    target.ll_no_announcements = Utils.findRequiredView(source, R.id.ll_no_announcements, "field 'll_no_announcements'");
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_make_announcement, "field 'btn_make_announcement' and method 'onAddNoticeClicked'");
    target.btn_make_announcement = Utils.castView(view, R.id.btn_make_announcement, "field 'btn_make_announcement'", Button.class);
    viewMakeAnnouncement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNoticeClicked();
      }
    });
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
  }

  /**
   * Clears the target first so a repeated call hits the IllegalStateException, then nulls every
   * field and detaches both click listeners.
   */
  @Override
  public void unbind() {
    AnnouncementHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.recyclerViewNotices = null;
    target.tvEmptyTitle = null;
    target.ll_no_announcements = null;
    target.tv_empty_sub_msg = null;
    target.btn_make_announcement = null;
    target.swipe_refresh_layout = null;
    target.ll_help_videos = null;

    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewMakeAnnouncement.setOnClickListener(null);
    viewMakeAnnouncement = null;
  }
}
