/*
 * Wires the four view fields of a folder row holder to views found in the row layout, and clears
 * them when unbound. Every lookup requires the view to exist with the requested type. Once
 * unbound, the same binding cannot be unbound again.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class StudyMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudyMaterialAdapter.ViewHolder target;

  public StudyMaterialAdapter$ViewHolder_ViewBinding(StudyMaterialAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_folder_name'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    target.tv_folder_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_folder_owner'", TextView.class);
    target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
  }

  @Override
  public void unbind() {
    StudyMaterialAdapter.ViewHolder target = this.target;
    // Guards against a repeated unbind, since the reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_folder_name = null;
    target.tv_tags = null;
    target.tv_folder_owner = null;
    target.iv_options = null;
  }
}
