/*
 * Binds the chat list screen's views into ChatsListFragment: three RecyclerViews with their
 * containers and titles, the refresh layout, the floating button, the header texts, the help-video
 * row and the search controls. The constructor also wires taps on the search layout to
 * onSearchClicked. unbind nulls every bound field and detaches that listener, and a second call
 * throws.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatsListFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null serves as the already-cleared marker.
   */
  private ChatsListFragment target;

  /**
   * The search layout is only a click target and has no fragment field, so this is its only
   * reference, kept for unbind.
   */
  private View searchClickView;

  public ChatsListFragment_ViewBinding(final ChatsListFragment fragment, View source) {
    this.target = fragment;

    // ll_no_chat is filled from the sv_no_chat id and typed as plain View, so any view type in the
    // layout fits.
    fragment.ll_no_chat = Utils.findRequiredView(source, R.id.sv_no_chat, "field 'll_no_chat'");
    // Every typed lookup throws if the id is missing or the view is not of the given class, and
    // the message names the field.
    fragment.recyclerViewConversations = Utils.findRequiredViewAsType(source, R.id.rv_Conversations, "field 'recyclerViewConversations'", RecyclerView.class);
    fragment.rvUnRepliedConversations = Utils.findRequiredViewAsType(source, R.id.rvUnRepliedConversations, "field 'rvUnRepliedConversations'", RecyclerView.class);
    fragment.llUnRepliedConversationContainer = Utils.findRequiredViewAsType(source, R.id.llUnRepliedConversationContainer, "field 'llUnRepliedConversationContainer'", LinearLayout.class);
    fragment.tvUnreadConversationTitle = Utils.findRequiredViewAsType(source, R.id.tvUnreadConversationTitle, "field 'tvUnreadConversationTitle'", TextView.class);
    fragment.tvDisappearingGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupTitle, "field 'tvDisappearingGroupTitle'", TextView.class);
    fragment.rvDisappearingGroup = Utils.findRequiredViewAsType(source, R.id.rvDisappearingGroup, "field 'rvDisappearingGroup'", RecyclerView.class);
    fragment.llDisappearingGroupsContainer = Utils.findRequiredViewAsType(source, R.id.llDisappearingGroupsContainer, "field 'llDisappearingGroupsContainer'", LinearLayout.class);
    fragment.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    fragment.fabChat = Utils.findRequiredViewAsType(source, R.id.fabChat, "field 'fabChat'", FloatingActionButton.class);
    fragment.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    fragment.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    fragment.tvMessages = Utils.findRequiredViewAsType(source, R.id.tvMessages, "field 'tvMessages'", TextView.class);
    fragment.tvStudentGroups = Utils.findRequiredViewAsType(source, R.id.tvStudentGroups, "field 'tvStudentGroups'", TextView.class);
    fragment.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // svBatches reads the search_view id and llSearchLayout reads layout_search_container, so the
    // field names differ from their ids.
    fragment.svBatches = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svBatches'", SearchView.class);
    fragment.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
    fragment.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    View view;
    // The description names only the method because the view is not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    this.searchClickView = view;
    // Debouncing suppresses rapid repeat taps before they reach onSearchClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatsListFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after its layout is released.
    target.ll_no_chat = null;
    target.recyclerViewConversations = null;
    target.rvUnRepliedConversations = null;
    target.llUnRepliedConversationContainer = null;
    target.tvUnreadConversationTitle = null;
    target.tvDisappearingGroupTitle = null;
    target.rvDisappearingGroup = null;
    target.llDisappearingGroupsContainer = null;
    target.swipe_refresh_layout = null;
    target.fabChat = null;
    target.llHeader = null;
    target.tvHeaderTitle = null;
    target.tvMessages = null;
    target.tvStudentGroups = null;
    target.ll_help_videos = null;
    target.svBatches = null;
    target.llSearchLayout = null;
    target.tvSearch = null;

    // Removing the listener drops the anonymous class that captures the fragment.
    this.searchClickView.setOnClickListener(null);
    this.searchClickView = null;
  }
}
