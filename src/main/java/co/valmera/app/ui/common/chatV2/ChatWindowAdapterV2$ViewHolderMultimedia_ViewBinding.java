/*
 * Connects a multimedia chat-row holder to the views of its inflated layout using ButterKnife. The
 * constructor looks up every required view by id and stores it in a field of the holder. It also
 * attaches debounced click listeners that forward taps to the holder's onMessageClicked,
 * onImageDownloadLeftClicked, onImageDownloadRightClicked and onDoodleOptionClicked methods. The
 * ten private View fields keep the clickable views so unbind can detach their listeners later.
 * Construct one binding per holder and call unbind at most once; after that the holder's view
 * fields are null.
 */
package co.valmera.app.ui.common.chatV2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, and that null is also what makes a
   * second unbind call fail.
   */
  private ChatWindowAdapterV2.ViewHolderMultimedia target;

  /**
   * Each viewXxx field keeps a clickable view apart from the holder's fields. unbind clears the
   * holder fields before it detaches listeners, and one clickable view
   * (message_layout_resend_click_left) has no holder field at all.
   */
  private View viewMessageLayoutLeft;

  private View viewDownloadLeft;

  private View viewLeftInner;

  private View viewFabDoodleLeft;

  private View viewMessageLayoutRight;

  private View viewRightInner;

  private View viewDownloadRight;

  private View viewFabDoodleRight;

  private View viewResendClickRight;

  /**
   * Only reference to the left resend view, because the holder gets no field for it; without this,
   * unbind could not remove its listener.
   */
  private View viewResendClickLeft;

  public ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding(ChatWindowAdapterV2.ViewHolderMultimedia target,
      View source) {
    // The click listeners below capture the constructor parameter rather than this field, so they
    // keep calling the holder after unbind clears this field until their listeners are removed.
    this.target = target;

    // findRequiredViewAsType looks up the id under source and throws IllegalStateException naming
    // the quoted field if the id is absent or the view has another type. The inflated layout must
    // therefore contain every id used in this constructor.
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
    target.tvSenderLeft = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'tvSenderLeft'", TextView.class);
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", CircularImageView.class);
    target.tvSeenRight = Utils.findRequiredViewAsType(source, R.id.tvSeenRight, "field 'tvSeenRight'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once with findRequiredView, cast for
    // the field, kept in a binding field, then given a listener. The local view is reused for each
    // such pair.
    view = Utils.findRequiredView(source, R.id.message_layout_left, "field 'message_layout_left' and method 'onMessageClicked'");
    target.message_layout_left = Utils.castView(view, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    viewMessageLayoutLeft = view;
    // DebouncingOnClickListener drops repeated taps that arrive before it re-enables itself on the
    // main thread, so a rapid double tap calls onMessageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
    // The inner left container and the left download icon both route to
    // onImageDownloadLeftClicked, so tapping either area starts the same action.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
    target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
    viewLeftInner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.imageView_message_left = Utils.findRequiredViewAsType(source, R.id.imageView_message_left, "field 'imageView_message_left'", ImageView.class);
    target.progress_bar_left = Utils.findRequiredViewAsType(source, R.id.progress_bar_left, "field 'progress_bar_left'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_left, "field 'imageView_download_left' and method 'onImageDownloadLeftClicked'");
    target.imageView_download_left = Utils.castView(view, R.id.imageView_download_left, "field 'imageView_download_left'", ImageView.class);
    viewDownloadLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.message_left = Utils.findRequiredViewAsType(source, R.id.message_left, "field 'message_left'", TextView.class);
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The left and right doodle buttons both call onDoodleOptionClicked, and the call passes no
    // view or side.
    view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
    target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
    viewFabDoodleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoodleOptionClicked();
      }
    });
    // The right layout is cast to RelativeLayout while the left one is a LinearLayout. If either
    // layout changes type, castView throws when the row is bound.
    view = Utils.findRequiredView(source, R.id.message_layout_right, "field 'message_layout_right' and method 'onMessageClicked'");
    target.message_layout_right = Utils.castView(view, R.id.message_layout_right, "field 'message_layout_right'", RelativeLayout.class);
    viewMessageLayoutRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
    // As on the left, the inner right container and the right download icon share
    // onImageDownloadRightClicked.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
    target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
    viewRightInner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageDownloadRightClicked();
      }
    });
    target.imageView_message_right = Utils.findRequiredViewAsType(source, R.id.imageView_message_right, "field 'imageView_message_right'", ImageView.class);
    target.progress_bar_right = Utils.findRequiredViewAsType(source, R.id.progress_bar_right, "field 'progress_bar_right'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_right, "field 'imageView_download_right' and method 'onImageDownloadRightClicked'");
    target.imageView_download_right = Utils.castView(view, R.id.imageView_download_right, "field 'imageView_download_right'", ImageView.class);
    viewDownloadRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageDownloadRightClicked();
      }
    });
    target.message_right = Utils.findRequiredViewAsType(source, R.id.message_right, "field 'message_right'", TextView.class);
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    // Four views forward to onMessageClicked in total: both message layouts and both resend areas.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onMessageClicked'");
    target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
    viewResendClickRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
    target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
    viewFabDoodleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoodleOptionClicked();
      }
    });
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.deletedMsgRight = Utils.findRequiredViewAsType(source, R.id.deletedMsgRight, "field 'deletedMsgRight'", TextView.class);
    target.deletedMsgLeft = Utils.findRequiredViewAsType(source, R.id.deletedMsgLeft, "field 'deletedMsgLeft'", TextView.class);
    // Bound for its click only: the description names just the method and castView is not called,
    // so no type check applies and the holder gets no field.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_left, "method 'onMessageClicked'");
    viewResendClickLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the field to a local before clearing it, so the rest of the method works on the
    // holder while this binding already counts as cleared; a second call finds null and throws.
    ChatWindowAdapterV2.ViewHolderMultimedia target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder fields drops its references to the row views; any holder code that
    // touches them afterwards sees null.
    target.tv_unread_count = null;
    target.tvSenderLeft = null;
    target.ivUserImage = null;
    target.tvSeenRight = null;
    target.message_layout_left = null;
    target.message_width_change_layout_left_outer = null;
    target.message_width_change_layout_left_inner = null;
    target.imageView_message_left = null;
    target.progress_bar_left = null;
    target.imageView_download_left = null;
    target.message_left = null;
    target.time_left = null;
    target.fab_doodle_left = null;
    target.message_layout_right = null;
    target.message_width_change_layout_right_outer = null;
    target.message_width_change_layout_right_inner = null;
    target.imageView_message_right = null;
    target.progress_bar_right = null;
    target.imageView_download_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_layout_resend_click_right = null;
    target.fab_doodle_right = null;
    target.date = null;
    target.deletedMsgRight = null;
    target.deletedMsgLeft = null;

    // Listeners are removed through the retained views because the holder fields are already null
    // and the left resend view never had one. Each stored view is then released.
    viewMessageLayoutLeft.setOnClickListener(null);
    viewMessageLayoutLeft = null;
    viewLeftInner.setOnClickListener(null);
    viewLeftInner = null;
    viewDownloadLeft.setOnClickListener(null);
    viewDownloadLeft = null;
    viewFabDoodleLeft.setOnClickListener(null);
    viewFabDoodleLeft = null;
    viewMessageLayoutRight.setOnClickListener(null);
    viewMessageLayoutRight = null;
    viewRightInner.setOnClickListener(null);
    viewRightInner = null;
    viewDownloadRight.setOnClickListener(null);
    viewDownloadRight = null;
    viewResendClickRight.setOnClickListener(null);
    viewResendClickRight = null;
    viewFabDoodleRight.setOnClickListener(null);
    viewFabDoodleRight = null;
    viewResendClickLeft.setOnClickListener(null);
    viewResendClickLeft = null;
  }
}
