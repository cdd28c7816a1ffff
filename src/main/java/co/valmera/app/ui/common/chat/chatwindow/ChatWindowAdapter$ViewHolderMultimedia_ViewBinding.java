/*
 * Attaches a ViewHolderMultimedia to its inflated item view. The constructor finds each required
 * child by id, casts it to the type of the holder field and assigns it. Nine of these views also
 * get listeners that forward to holder methods, and each of those views is kept in its own field
 * here so unbind can detach its listener later. ButterKnife.bind finds this class from the
 * holder's binary name plus "_ViewBinding" and calls this (holder, View) constructor, so the class
 * name and constructor signature must stay in step with the nested holder class.
 */
package co.valmera.app.ui.common.chat.chatwindow;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatWindowAdapter$ViewHolderMultimedia_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private ChatWindowAdapter.ViewHolderMultimedia target;

  /**
   * This field and the eight below keep each view that got a listener, so unbind can still remove
   * the listener after the holder's own fields have been nulled.
   */
  private View viewMessageLeft;

  private View viewLeftInner;

  private View viewDownloadLeft;

  private View viewDoodleLeft;

  private View viewMessageRight;

  private View viewRightInner;

  private View viewResend;

  private View viewDownloadRight;

  private View viewDoodleRight;

  public ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(final ChatWindowAdapter.ViewHolderMultimedia target,
      View source) {
    this.target = target;

    // Reused for every view that also needs a listener: the untyped lookup is kept so it can be
    // cast into the holder field and also stored for unbind.
    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if the
    // id is missing from source or the view has a different type. The multimedia layout must
    // therefore contain every id bound here.
    target.message_layout_left = Utils.findRequiredViewAsType(source, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
    // The inner attachment container and the left download icon both call
    // onImageDownloadLeftClicked, so a tap anywhere on the left attachment runs the same
    // download-or-open logic.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
    target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
    viewLeftInner = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable has run on
    // the main thread. This keeps a rapid double tap from starting two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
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
      public void doClick(View clickedView) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.sender_left = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'sender_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_left, "field 'message_left' and method 'onLeftMessageClicked'");
    target.message_left = Utils.castView(view, R.id.message_left, "field 'message_left'", TextView.class);
    viewMessageLeft = view;
    // Bound as a long click, not a click. The holder method returns true, which tells Android the
    // press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onLeftMessageClicked();
      }
    });
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // Both doodle buttons share a single handler, which works out the attachment to use from the
    // adapter position, not from the button that was tapped.
    view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
    target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
    viewDoodleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoodleOptionClicked();
      }
    });
    target.message_layout_right = Utils.findRequiredViewAsType(source, R.id.message_layout_right, "field 'message_layout_right'", LinearLayout.class);
    target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
    // The right side mirrors the left: the inner container and the download icon both go to
    // onImageDownloadRightClicked.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
    target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
    viewRightInner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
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
      public void doClick(View clickedView) {
        target.onImageDownloadRightClicked();
      }
    });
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
    // The resend area on the right side. A tap is passed on as an item click by onResendClicked.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onResendClicked'");
    target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
    viewResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
    target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
    viewDoodleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoodleOptionClicked();
      }
    });
    // The date label only needs a lookup. It has no listener, so no reference is kept for unbind.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderMultimedia target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every holder field set by the constructor, so the holder no longer points at views
    // from this layout.
    target.message_layout_left = null;
    target.message_width_change_layout_left_outer = null;
    target.message_width_change_layout_left_inner = null;
    target.imageView_message_left = null;
    target.progress_bar_left = null;
    target.imageView_download_left = null;
    target.sender_left = null;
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

    // Listeners are removed through the saved views, not the holder fields, because those fields
    // were nulled just above. This also drops the anonymous listeners' reference to the holder.
    viewLeftInner.setOnClickListener(null);
    viewLeftInner = null;
    viewDownloadLeft.setOnClickListener(null);
    viewDownloadLeft = null;
    // A long-click listener is cleared with setOnLongClickListener, matching how it was attached.
    viewMessageLeft.setOnLongClickListener(null);
    viewMessageLeft = null;
    viewDoodleLeft.setOnClickListener(null);
    viewDoodleLeft = null;
    viewRightInner.setOnClickListener(null);
    viewRightInner = null;
    viewDownloadRight.setOnClickListener(null);
    viewDownloadRight = null;
    viewMessageRight.setOnLongClickListener(null);
    viewMessageRight = null;
    viewResend.setOnClickListener(null);
    viewResend = null;
    viewDoodleRight.setOnClickListener(null);
    viewDoodleRight = null;
  }
}
