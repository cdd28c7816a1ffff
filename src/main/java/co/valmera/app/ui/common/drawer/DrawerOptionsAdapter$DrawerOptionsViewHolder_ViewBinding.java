/*
 * Binds the icon, label, badge count and badge container of one drawer option row to the holder's
 * fields, and nulls them on unbind. The lookup throws if an id is absent or the view has another
 * type.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class DrawerOptionsAdapter$DrawerOptionsViewHolder_ViewBinding implements Unbinder {
  private DrawerOptionsAdapter.DrawerOptionsViewHolder target;

  @UiThread
  public DrawerOptionsAdapter$DrawerOptionsViewHolder_ViewBinding(
      DrawerOptionsAdapter.DrawerOptionsViewHolder target, View source) {
    this.target = target;

    // The badge container and its count text are bound separately. bindOption sets the text on one
    // and the visibility on the other.
    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_badge = Utils.findRequiredViewAsType(source, R.id.rl_badge, "field 'rl_badge'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DrawerOptionsAdapter.DrawerOptionsViewHolder target = this.target;
    // unbind is single-use; clearing target first makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_option = null;
    target.tv_option = null;
    target.tv_count = null;
    target.rl_badge = null;
  }
}
