/*
 * Binds an attachment row's views to the fields of AttachmentsAdapter.AttachmentViewHolder and
 * routes four debounced click listeners to the holder's click methods. Both the thumbnail and the
 * options area call onAttachmentImageClicked. The holder's fields are only filled once this
 * constructor has run, and unbind clears them and the listeners a single time.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttachmentsAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
  private AttachmentsAdapter.AttachmentViewHolder target;

  /**
   * Kept so unbind can detach the listeners, each of which captures the holder.
   */
  private View viewIvAttachment;

  private View viewIvRemoveAttachment;

  private View viewIvDownloadAttachment;

  /**
   * The options area has no holder field, so this is the only reference used to detach its
   * listener.
   */
  private View viewLlOptions;

  @UiThread
  public AttachmentsAdapter$AttachmentViewHolder_ViewBinding(
      final AttachmentsAdapter.AttachmentViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this field and method if the row layout lacks the id.
    view = Utils.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentImageClicked'");
    target.iv_attachment = Utils.castView(view, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
    viewIvAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentImageClicked();
      }
    });
    target.iv_attachment_type = Utils.findRequiredViewAsType(source, R.id.iv_attachment_type, "field 'iv_attachment_type'", ImageView.class);
    target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove_attachment, "field 'iv_remove_attachment' and method 'onRemoveAttachmentClicked'");
    target.iv_remove_attachment = Utils.castView(view, R.id.iv_remove_attachment, "field 'iv_remove_attachment'", ImageView.class);
    viewIvRemoveAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAttachmentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentDownloadClicked'");
    target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
    viewIvDownloadAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentDownloadClicked();
      }
    });
    target.pb_downloading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'pb_downloading'", ProgressBar.class);
    // Bound for its click only, which gives the row a second tap target that behaves exactly like
    // tapping the thumbnail.
    view = Utils.findRequiredView(source, R.id.ll_options, "method 'onAttachmentImageClicked'");
    viewLlOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentImageClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentsAdapter.AttachmentViewHolder target = this.target;
    // Reading and then nulling target makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_attachment = null;
    target.iv_attachment_type = null;
    target.tv_attachment = null;
    target.iv_remove_attachment = null;
    target.iv_download_attachment = null;
    target.pb_downloading = null;

    // Detaching the listeners drops the references that the anonymous classes hold to the holder.
    viewIvAttachment.setOnClickListener(null);
    viewIvAttachment = null;
    viewIvRemoveAttachment.setOnClickListener(null);
    viewIvRemoveAttachment = null;
    viewIvDownloadAttachment.setOnClickListener(null);
    viewIvDownloadAttachment = null;
    viewLlOptions.setOnClickListener(null);
    viewLlOptions = null;
  }
}
