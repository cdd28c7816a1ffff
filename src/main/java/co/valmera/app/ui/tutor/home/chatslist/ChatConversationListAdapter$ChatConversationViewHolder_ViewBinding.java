/*
 * Binds the views of one chat row into its view holder and routes taps on the row's main layout to
 * the holder's chatClicked. unbind nulls every bound field and removes that click listener, and it
 * throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding implements Unbinder {
  private ChatConversationListAdapter.ChatConversationViewHolder target;

  /**
   * Held only so that unbind can remove the click listener set in the constructor.
   */
  private View mainLayoutView;

  public ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding(
      final ChatConversationListAdapter.ChatConversationViewHolder holder, View source) {
    this.target = holder;

    holder.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    holder.textViewLastMessageTiming = Utils.findRequiredViewAsType(source, R.id.textViewLastMessageTiming, "field 'textViewLastMessageTiming'", TextView.class);
    holder.textViewLastMessage = Utils.findRequiredViewAsType(source, R.id.textViewLastMessage, "field 'textViewLastMessage'", TextView.class);
    View view;
    // The view is fetched untyped so that one lookup serves both the field cast and the click
    // wiring. A missing id throws an error that uses the quoted description.
    view = Utils.findRequiredView(source, R.id.mainLayoutClick, "field 'mainLayoutClick' and method 'chatClicked'");
    holder.mainLayoutClick = Utils.castView(view, R.id.mainLayoutClick, "field 'mainLayoutClick'", LinearLayout.class);
    this.mainLayoutView = view;
    // Debouncing suppresses rapid repeat taps before they reach chatClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.chatClicked();
      }
    });
    holder.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
    // The footer and divider are plain View because the adapter only toggles their visibility.
    holder.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    holder.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ChatConversationListAdapter.ChatConversationViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewUserName = null;
    target.textViewLastMessageTiming = null;
    target.textViewLastMessage = null;
    target.mainLayoutClick = null;
    target.imageViewUser = null;
    target.common_layout_footer = null;
    target.divider = null;

    // Detaching the listener drops the anonymous class that captures the holder.
    this.mainLayoutView.setOnClickListener(null);
    this.mainLayoutView = null;
  }
}
