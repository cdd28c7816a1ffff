/*
 * Connects the five view fields of SelectMultiItemAdapter's item view holder to views found by id
 * in the row layout, and clears them again on unbind. The constructor does every lookup up front.
 * unbind releases the holder and can succeed only once per binding.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectMultiItemAdapter$SelectItemViewHolder_ViewBinding implements Unbinder {
  private SelectMultiItemAdapter.SelectItemViewHolder target;

  public SelectMultiItemAdapter$SelectItemViewHolder_ViewBinding(
      SelectMultiItemAdapter.SelectItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the row or the view has
    // another type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    target.ll_student_phone = Utils.findRequiredViewAsType(source, R.id.ll_student_phone, "field 'll_student_phone'", LinearLayout.class);
    target.tv_student_list_mobile_no = Utils.findRequiredViewAsType(source, R.id.tv_student_list_mobile_no, "field 'tv_student_list_mobile_no'", TextView.class);
    target.ll_select_item_top = Utils.findRequiredViewAsType(source, R.id.ll_select_item_top, "field 'll_select_item_top'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectMultiItemAdapter.SelectItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.rl_selected = null;
    target.ll_student_phone = null;
    target.tv_student_list_mobile_no = null;
    target.ll_select_item_top = null;
  }
}
