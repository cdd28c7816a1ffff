/*
 * Binds the attachment row's child views to the matching fields of an
 * AttachmentsAdapter.ViewHolder, and sends clicks on the whole row and on the download icon to the
 * holder's onAttachmentClicked. The constructor does all lookups by id and fails at once if a
 * required view is absent from the inflated layout. unbind undoes every field and listener
 * assignment and may run only once per instance.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttachmentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private AttachmentsAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener later.
   */
  private View rlAttachmentItemView;

  private View ivDownloadAttachmentView;

  public AttachmentsAdapter$ViewHolder_ViewBinding(final AttachmentsAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_attachment_icon = Utils.findRequiredViewAsType(source, R.id.iv_attachment_icon, "field 'iv_attachment_icon'", ImageView.class);
    target.tv_attachment_name = Utils.findRequiredViewAsType(source, R.id.tv_attachment_name, "field 'tv_attachment_name'", TextView.class);
    // One lookup serves both as the stored field and as the click source; the description string
    // only feeds the error message raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.rl_attachment_item, "field 'rl_attachment_item' and method 'onAttachmentClicked'");
    target.rl_attachment_item = Utils.castView(view, R.id.rl_attachment_item, "field 'rl_attachment_item'", RelativeLayout.class);
    rlAttachmentItemView = view;
    // A debouncing listener ignores rapid repeat taps, so one burst of taps starts a single
    // onAttachmentClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.iv_remove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'iv_remove'", ImageView.class);
    target.tv_attachment_failed = Utils.findRequiredViewAsType(source, R.id.tv_attachment_failed, "field 'tv_attachment_failed'", TextView.class);
    // The download icon shares the row's handler, so tapping either one behaves the same way.
    view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentClicked'");
    target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
    ivDownloadAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AttachmentsAdapter.ViewHolder target = this.target;
    // A second unbind fails loudly instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_attachment_icon = null;
    target.tv_attachment_name = null;
    target.rl_attachment_item = null;
    target.progressBar = null;
    target.iv_remove = null;
    target.tv_attachment_failed = null;
    target.iv_download_attachment = null;

    // Detaching the listeners drops the anonymous instances that capture target, so the holder is
    // not kept alive through the views.
    rlAttachmentItemView.setOnClickListener(null);
    rlAttachmentItemView = null;
    ivDownloadAttachmentView.setOnClickListener(null);
    ivDownloadAttachmentView = null;
  }
}
