/*
 * Binds the fragment's rv_list field to the RecyclerView with that id in the given view, and nulls
 * it again on unbind.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class DrawerChildrenFragment_ViewBinding implements Unbinder {
  private DrawerChildrenFragment target;

  @UiThread
  public DrawerChildrenFragment_ViewBinding(DrawerChildrenFragment target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DrawerChildrenFragment target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
  }
}
