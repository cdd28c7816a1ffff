/*
 * Wires the six view fields of an attachment row holder to views found in the row layout, and
 * clears them on unbind. Each lookup requires the view to exist with the requested type, so a
 * missing id fails while the holder is being built rather than later. Unbinding is allowed once.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class StudyMaterialAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
  private StudyMaterialAdapter.AttachmentViewHolder target;

  public StudyMaterialAdapter$AttachmentViewHolder_ViewBinding(StudyMaterialAdapter.AttachmentViewHolder target,
      View source) {
    this.target = target;

    // The attachment name and owner fields come from the folder row's name and owner ids, so both
    // row layouts must define those ids.
    target.tv_attachment_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_attachment_name'", TextView.class);
    target.tv_attachment_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_attachment_owner'", TextView.class);
    target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
    target.iv_attachment_icon = Utils.findRequiredViewAsType(source, R.id.iv_attachment_icon, "field 'iv_attachment_icon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyMaterialAdapter.AttachmentViewHolder target = this.target;
    // A second unbind hits this check, because the first one sets target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_attachment_name = null;
    target.tv_attachment_owner = null;
    target.iv_options = null;
    target.iv_attachment_icon = null;
    target.progressBar = null;
    target.tv_tags = null;
  }
}
