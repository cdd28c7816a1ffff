/*
 * Fills one search-result row holder's fields from its item view and routes clicks on the
 * layout_add_from_contacts view to the holder's onClick. The constructor must run before the
 * holder reads any field. unbind clears the fields and the click listener and fails if called
 * twice.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class SearchStudentAdapter$SearchStudentViewHolder_ViewBinding implements Unbinder {
  private SearchStudentAdapter.SearchStudentViewHolder target;

  /**
   * Keeps the clickable view so unbind can detach its listener.
   */
  private View view;

  public SearchStudentAdapter$SearchStudentViewHolder_ViewBinding(
      final SearchStudentAdapter.SearchStudentViewHolder target, View source) {
    this.target = target;

    // This local variable shadows the field until it is copied into this.view.
    View view;
    target.iv_contact_image = Utils.findRequiredViewAsType(source, R.id.iv_contact_image, "field 'iv_contact_image'", CircularImageView.class);
    target.tv_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tv_contact_name'", TextView.class);
    target.tv_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_contact_number, "field 'tv_contact_number'", TextView.class);
    target.cb_contact_select = Utils.findRequiredViewAsType(source, R.id.cb_contact_select, "field 'cb_contact_select'", CheckBox.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // The click target is looked up by id like the other views and must exist in the row layout.
    view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "method 'onClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchStudentAdapter.SearchStudentViewHolder target = this.target;
    // target doubles as the already-unbound marker, set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_contact_image = null;
    target.tv_contact_name = null;
    target.tv_contact_number = null;
    target.cb_contact_select = null;
    target.common_layout_footer = null;

    // Removing the listener stops the cleared holder from receiving further taps.
    view.setOnClickListener(null);
    view = null;
  }
}
