/*
 * Connects a text chat-row holder to its layout with ButterKnife. The constructor fills the
 * holder's view fields by id and sets debounced click listeners on the left and right message
 * layouts, both calling the holder's onMessageClicked. Every other view is bound as a plain field
 * with no listener. unbind clears those fields, detaches the two listeners and may be called only
 * once.
 */
package co.valmera.app.ui.common.chatV2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class ChatWindowAdapterV2$ViewHolderText_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which marks the binding as cleared and makes a repeat
   * call throw.
   */
  private ChatWindowAdapterV2.ViewHolderText target;

  /**
   * The two message layouts are kept here as well as in the holder, so unbind can still remove
   * their listeners after nulling the holder fields.
   */
  private View viewMessageLayoutLeft;

  private View viewMessageLayoutRight;

  public ChatWindowAdapterV2$ViewHolderText_ViewBinding(ChatWindowAdapterV2.ViewHolderText target, View source) {
    // The listeners capture the constructor parameter, not this field, so they reach the holder
    // until unbind detaches them.
    this.target = target;

    // Each lookup throws IllegalStateException with the quoted field name when the id is missing
    // or the view is of another class. Any layout used with this holder needs every id below, for
    // both left and right sides.
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
    View view;
    // Found untyped first so the same view can be cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.message_layout_left, "field 'message_layout_left' and method 'onMessageClicked'");
    target.message_layout_left = Utils.castView(view, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    viewMessageLayoutLeft = view;
    // Debounced: taps repeated before the listener re-enables on the main thread are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    target.message_left = Utils.findRequiredViewAsType(source, R.id.message_left, "field 'message_left'", TextView.class);
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    target.tvSenderLeft = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'tvSenderLeft'", TextView.class);
    target.tvSeenRight = Utils.findRequiredViewAsType(source, R.id.tvSeenRight, "field 'tvSeenRight'", TextView.class);
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", CircularImageView.class);
    // The rl_meta, iv_meta, ll_meta_text and tv_meta views come in matching left and right sets,
    // each bound only as a field. Any tap handling for them has to be set up outside this class.
    target.rl_meta_layout_left = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_left, "field 'rl_meta_layout_left'", RelativeLayout.class);
    target.iv_meta_left = Utils.findRequiredViewAsType(source, R.id.iv_meta_left, "field 'iv_meta_left'", ImageView.class);
    target.ll_meta_text_left = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_left, "field 'll_meta_text_left'", LinearLayout.class);
    target.delete_image_right = Utils.findRequiredViewAsType(source, R.id.delete_image_right, "field 'delete_image_right'", ImageView.class);
    target.tv_meta_title_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_left, "field 'tv_meta_title_left'", TextView.class);
    target.tv_meta_description_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_left, "field 'tv_meta_description_left'", TextView.class);
    target.tv_meta_url_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_left, "field 'tv_meta_url_left'", TextView.class);
    target.ll_message_right = Utils.findRequiredViewAsType(source, R.id.ll_message_right, "field 'll_message_right'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_layout_right, "field 'message_layout_right' and method 'onMessageClicked'");
    // The right layout must be a RelativeLayout, unlike the LinearLayout on the left; castView
    // throws if either layout changes type.
    target.message_layout_right = Utils.castView(view, R.id.message_layout_right, "field 'message_layout_right'", RelativeLayout.class);
    viewMessageLayoutRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    target.delete_image = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'delete_image'", ImageView.class);
    target.message_right = Utils.findRequiredViewAsType(source, R.id.message_right, "field 'message_right'", TextView.class);
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    target.message_container_right = Utils.findRequiredViewAsType(source, R.id.message_container_right, "field 'message_container_right'", LinearLayout.class);
    // The field name differs from the id: ivSentStatus is read from imageSentStatus_right, so
    // renaming either one means updating this lookup.
    target.ivSentStatus = Utils.findRequiredViewAsType(source, R.id.imageSentStatus_right, "field 'ivSentStatus'", ImageView.class);
    target.rl_meta_layout_right = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_right, "field 'rl_meta_layout_right'", RelativeLayout.class);
    target.iv_meta_right = Utils.findRequiredViewAsType(source, R.id.iv_meta_right, "field 'iv_meta_right'", ImageView.class);
    target.ll_meta_text_right = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_right, "field 'll_meta_text_right'", LinearLayout.class);
    target.tv_meta_title_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_right, "field 'tv_meta_title_right'", TextView.class);
    target.tv_meta_description_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_right, "field 'tv_meta_description_right'", TextView.class);
    target.tv_meta_url_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_right, "field 'tv_meta_url_right'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, so a second call fails fast with
    // IllegalStateException instead of clearing twice.
    ChatWindowAdapterV2.ViewHolderText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each holder field; holder code using these views after unbind sees null.
    target.tv_unread_count = null;
    target.message_layout_left = null;
    target.message_left = null;
    target.time_left = null;
    target.tvSenderLeft = null;
    target.tvSeenRight = null;
    target.ivUserImage = null;
    target.rl_meta_layout_left = null;
    target.iv_meta_left = null;
    target.ll_meta_text_left = null;
    target.delete_image_right = null;
    target.tv_meta_title_left = null;
    target.tv_meta_description_left = null;
    target.tv_meta_url_left = null;
    target.ll_message_right = null;
    target.message_layout_right = null;
    target.delete_image = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_container_right = null;
    target.ivSentStatus = null;
    target.rl_meta_layout_right = null;
    target.iv_meta_right = null;
    target.ll_meta_text_right = null;
    target.tv_meta_title_right = null;
    target.tv_meta_description_right = null;
    target.tv_meta_url_right = null;
    target.date = null;

    // Detached through the retained references because the holder fields are already null; after
    // this the two layouts stop forwarding taps to the holder.
    viewMessageLayoutLeft.setOnClickListener(null);
    viewMessageLayoutLeft = null;
    viewMessageLayoutRight.setOnClickListener(null);
    viewMessageLayoutRight = null;
  }
}
