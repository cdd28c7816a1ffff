/*
 * Binds the chat window's views from an inflated hierarchy into fields of a ChatWindowActivity and
 * wires five clickable views to its handler methods. The constructor looks up each view by id; the
 * required lookups throw with the given description if a view is missing or has the wrong type.
 * The clickable views are kept in private fields so unbind can detach their listeners. unbind
 * works once: it clears the target's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatWindowActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private ChatWindowActivity target;

  /**
   * The view fields hold the clickable views only so unbind can remove their listeners; two of
   * them, voice note and attachment, have no matching field on the target.
   */
  private View viewLayoutBackImage;

  private View viewImageViewInfo;

  private View viewLayoutSendChatMessage;

  private View viewLayoutSendVoiceNote;

  private View viewLayoutAttachment;

  /**
   * source is the root the ids are searched under; any missing required view aborts the binding
   * with an exception naming the field or method.
   */
  public ChatWindowActivity_ViewBinding(final ChatWindowActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing-view error reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.layoutBackImage, "field 'layoutBackImage' and method 'onBackClicked'");
    target.layoutBackImage = Utils.castView(view, R.id.layoutBackImage, "field 'layoutBackImage'", LinearLayout.class);
    viewLayoutBackImage = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap runs
    // onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // findRequiredViewAsType combines the lookup with a checked cast to the given class.
    target.imageViewProfile = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'imageViewProfile'", CircularImageView.class);
    target.textViewChatsTitle = Utils.findRequiredViewAsType(source, R.id.textViewChatsTitle, "field 'textViewChatsTitle'", TextView.class);
    target.textViewChatsSubTitle = Utils.findRequiredViewAsType(source, R.id.textViewChatsSubTitle, "field 'textViewChatsSubTitle'", TextView.class);
    target.ivOnlineStatus = Utils.findRequiredViewAsType(source, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageViewInfo, "field 'imageViewInfo' and method 'onChatInfoClicked'");
    target.imageViewInfo = Utils.castView(view, R.id.imageViewInfo, "field 'imageViewInfo'", ImageView.class);
    viewImageViewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatInfoClicked();
      }
    });
    target.swipeRefreshLayoutChatWindow = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayoutChatWindow, "field 'swipeRefreshLayoutChatWindow'", SwipeRefreshLayout.class);
    target.recyclerViewMessagesChat = Utils.findRequiredViewAsType(source, R.id.recyclerViewMessagesChat, "field 'recyclerViewMessagesChat'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarChat, "field 'progressBar'", ProgressBar.class);
    target.textViewInternetBanner = Utils.findRequiredViewAsType(source, R.id.textViewInternetBanner, "field 'textViewInternetBanner'", TextView.class);
    target.editTextChatWindow = Utils.findRequiredViewAsType(source, R.id.editTextChatWindow, "field 'editTextChatWindow'", EditText.class);
    target.llMessageSend = Utils.findRequiredViewAsType(source, R.id.layoutMessageEditor, "field 'llMessageSend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage' and method 'onSendMessageClicked'");
    target.layoutSendChatMessage = Utils.castView(view, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage'", LinearLayout.class);
    viewLayoutSendChatMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessageClicked();
      }
    });
    target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
    target.layoutRepliesToggler = Utils.findRequiredViewAsType(source, R.id.layoutRepliesToggler, "field 'layoutRepliesToggler'", LinearLayout.class);
    target.ll_message_editor = Utils.findRequiredViewAsType(source, R.id.ll_message_editor, "field 'll_message_editor'", LinearLayout.class);
    target.rlNoMessages = Utils.findRequiredViewAsType(source, R.id.rl_no_messages, "field 'rlNoMessages'", RelativeLayout.class);
    target.tvDisappearingGroupExpiresAtText = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupExpiresAtText, "field 'tvDisappearingGroupExpiresAtText'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llHeaderContainer = Utils.findRequiredViewAsType(source, R.id.llHeaderContainer, "field 'llHeaderContainer'", LinearLayout.class);
    // Only a click handler is bound here with no field, so the view is kept just long enough for
    // unbind to clear its listener.
    view = Utils.findRequiredView(source, R.id.layoutSendVoiceNote, "method 'recordAndSendAudio'");
    viewLayoutSendVoiceNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordAndSendAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAttachment, "method 'onAttachClicked'");
    viewLayoutAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatWindowActivity target = this.target;
    // Guards against a second unbind, since the fields below would already be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call hits the guard above.
    this.target = null;

    target.layoutBackImage = null;
    target.imageViewProfile = null;
    target.textViewChatsTitle = null;
    target.textViewChatsSubTitle = null;
    target.ivOnlineStatus = null;
    target.imageViewInfo = null;
    target.swipeRefreshLayoutChatWindow = null;
    target.recyclerViewMessagesChat = null;
    target.progressBar = null;
    target.textViewInternetBanner = null;
    target.editTextChatWindow = null;
    target.llMessageSend = null;
    target.layoutSendChatMessage = null;
    target.ivSendMessage = null;
    target.layoutRepliesToggler = null;
    target.ll_message_editor = null;
    target.rlNoMessages = null;
    target.tvDisappearingGroupExpiresAtText = null;
    target.llContent = null;
    target.llHeaderContainer = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the activity reachable.
    viewLayoutBackImage.setOnClickListener(null);
    viewLayoutBackImage = null;
    viewImageViewInfo.setOnClickListener(null);
    viewImageViewInfo = null;
    viewLayoutSendChatMessage.setOnClickListener(null);
    viewLayoutSendChatMessage = null;
    viewLayoutSendVoiceNote.setOnClickListener(null);
    viewLayoutSendVoiceNote = null;
    viewLayoutAttachment.setOnClickListener(null);
    viewLayoutAttachment = null;
  }
}
