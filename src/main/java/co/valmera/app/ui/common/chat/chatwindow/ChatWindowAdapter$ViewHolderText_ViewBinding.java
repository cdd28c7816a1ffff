/*
 * Attaches a ViewHolderText to its inflated item view. The constructor looks up every required
 * child by id, casts it to the field's type and assigns it to the holder, including both
 * link-preview blocks. Three of these views also get listeners that forward to holder methods:
 * long presses on either message bubble and a debounced click on the right container. Those three
 * views are kept here so unbind can detach their listeners after nulling the holder's fields.
 * ButterKnife.bind locates this class by the holder's binary name plus "_ViewBinding", so the name
 * must stay in step with the nested holder.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class ChatWindowAdapter$ViewHolderText_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A repeated call sees null and throws.
   */
  private ChatWindowAdapter.ViewHolderText target;

  /**
   * This field and the two below keep the views that got listeners, so unbind can still reach them
   * after the holder fields are cleared.
   */
  private View viewMessageLeft;

  private View viewMessageRight;

  private View viewContainerRight;

  public ChatWindowAdapter$ViewHolderText_ViewBinding(final ChatWindowAdapter.ViewHolderText target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field, if the id is missing or
    // the view has another type. The text item layout must contain every id listed here, including
    // the preview views.
    target.message_layout_left = Utils.findRequiredViewAsType(source, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    target.sender_left = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'sender_left'", TextView.class);
    // A long press on the left bubble goes to onLeftMessageClicked. The lookup stays untyped first
    // so the same view can also be stored for unbind.
    view = Utils.findRequiredView(source, R.id.message_left, "field 'message_left' and method 'onLeftMessageClicked'");
    target.message_left = Utils.castView(view, R.id.message_left, "field 'message_left'", TextView.class);
    viewMessageLeft = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onLeftMessageClicked();
      }
    });
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The left preview views are plain lookups without listeners. The adapter's showLinkPreview
    // and populateMetaPreview fill them and toggle their visibility.
    target.rl_meta_layout_left = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_left, "field 'rl_meta_layout_left'", RelativeLayout.class);
    target.iv_meta_left = Utils.findRequiredViewAsType(source, R.id.iv_meta_left, "field 'iv_meta_left'", ImageView.class);
    target.ll_meta_text_left = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_left, "field 'll_meta_text_left'", LinearLayout.class);
    target.tv_meta_title_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_left, "field 'tv_meta_title_left'", TextView.class);
    target.tv_meta_description_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_left, "field 'tv_meta_description_left'", TextView.class);
    target.tv_meta_url_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_left, "field 'tv_meta_url_left'", TextView.class);
    target.message_layout_right = Utils.findRequiredViewAsType(source, R.id.message_layout_right, "field 'message_layout_right'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_right, "field 'message_right' and method 'onRightMessageClicked'");
    target.message_right = Utils.castView(view, R.id.message_right, "field 'message_right'", TextView.class);
    viewMessageRight = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onRightMessageClicked();
      }
    });
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    // The only plain-click handler in this binding, and it is debounced. It routes taps on the
    // right container to onMessageClicked.
    view = Utils.findRequiredView(source, R.id.message_container_right, "field 'message_container_right' and method 'onMessageClicked'");
    target.message_container_right = Utils.castView(view, R.id.message_container_right, "field 'message_container_right'", LinearLayout.class);
    viewContainerRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMessageClicked();
      }
    });
    // The right preview block mirrors the left one: lookups only, no listeners.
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
    ChatWindowAdapter.ViewHolderText target = this.target;
    // Calling unbind twice throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message_layout_left = null;
    target.sender_left = null;
    target.message_left = null;
    target.time_left = null;
    target.rl_meta_layout_left = null;
    target.iv_meta_left = null;
    target.ll_meta_text_left = null;
    target.tv_meta_title_left = null;
    target.tv_meta_description_left = null;
    target.tv_meta_url_left = null;
    target.message_layout_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_container_right = null;
    target.rl_meta_layout_right = null;
    target.iv_meta_right = null;
    target.ll_meta_text_right = null;
    target.tv_meta_title_right = null;
    target.tv_meta_description_right = null;
    target.tv_meta_url_right = null;
    target.date = null;

    // Listeners are detached through the saved views, using the same setter kind that attached
    // them, so the anonymous listeners stop referencing the holder.
    viewMessageLeft.setOnLongClickListener(null);
    viewMessageLeft = null;
    viewMessageRight.setOnLongClickListener(null);
    viewMessageRight = null;
    viewContainerRight.setOnClickListener(null);
    viewContainerRight = null;
  }
}
