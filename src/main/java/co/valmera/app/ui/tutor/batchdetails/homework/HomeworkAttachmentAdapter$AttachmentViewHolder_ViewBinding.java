/*
 * Connects an AttachmentViewHolder to its layout: it stores seven child views on the holder and
 * attaches debounced click listeners that call the holder's handlers. The attachment image, the
 * download icon and the ll_options container all call onAttachmentImageClicked, while the remove
 * icon calls onRemoveAttachmentClicked. The four clickable views are also kept here, so unbind can
 * detach their listeners after it nulls the holder's fields.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class HomeworkAttachmentAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
  private HomeworkAttachmentAdapter.AttachmentViewHolder target;

  /**
   * Holds each clickable view so that unbind can reach it; ll_options in particular has no field
   * on the holder.
   */
  private View attachmentView;

  private View downloadAttachmentView;

  private View removeAttachmentView;

  private View optionsView;

  public HomeworkAttachmentAdapter$AttachmentViewHolder_ViewBinding(
      HomeworkAttachmentAdapter.AttachmentViewHolder target, View source) {
    this.target = target;

    View view;
    // The view is found once, then cast for the field and reused as the click target, so the error
    // text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentImageClicked'");
    target.iv_attachment = Utils.castView(view, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
    attachmentView = view;
    // Butterknife's DebouncingOnClickListener suppresses rapid repeat clicks, which limits
    // duplicate handler calls from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentImageClicked();
      }
    });
    target.iv_attachment_type = Utils.findRequiredViewAsType(source, R.id.iv_attachment_type, "field 'iv_attachment_type'", ImageView.class);
    target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove_attachment, "field 'iv_remove_attachment' and method 'onRemoveAttachmentClicked'");
    target.iv_remove_attachment = Utils.castView(view, R.id.iv_remove_attachment, "field 'iv_remove_attachment'", ImageView.class);
    removeAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveAttachmentClicked();
      }
    });
    // The download icon routes to the same handler as the attachment image, so tapping either one
    // opens the file or downloads it.
    view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentImageClicked'");
    target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
    downloadAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentImageClicked();
      }
    });
    target.pb_downloading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'pb_downloading'", ProgressBar.class);
    target.tv_attachment_failed = Utils.findRequiredViewAsType(source, R.id.tv_attachment_failed, "field 'tv_attachment_failed'", TextView.class);
    // Only a listener is attached here; the holder keeps no reference to ll_options.
    view = Utils.findRequiredView(source, R.id.ll_options, "method 'onAttachmentImageClicked'");
    optionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentImageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkAttachmentAdapter.AttachmentViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_attachment = null;
    target.iv_attachment_type = null;
    target.tv_attachment = null;
    target.iv_remove_attachment = null;
    target.iv_download_attachment = null;
    target.pb_downloading = null;
    target.tv_attachment_failed = null;

    // Removing the listeners stops the anonymous listeners, which capture target, from calling
    // into it after unbind.
    attachmentView.setOnClickListener(null);
    attachmentView = null;
    removeAttachmentView.setOnClickListener(null);
    removeAttachmentView = null;
    downloadAttachmentView.setOnClickListener(null);
    downloadAttachmentView = null;
    optionsView.setOnClickListener(null);
    optionsView = null;
  }
}
