/*
 * Binds the views of one contact row in AddFromContactsViewHolder and sends taps on both the
 * checkbox and the whole row to the same onClick. The constructor fills the holder's six view
 * fields by id from source. It attaches debounced listeners to the two clickable views and keeps
 * those views in its own fields. unbind clears the holder's fields, then detaches and drops both
 * listeners, and throws if called twice.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class AddFromContactsAdapter$AddFromContactsViewHolder_ViewBinding implements Unbinder {
  private AddFromContactsAdapter.AddFromContactsViewHolder target;

  private View viewContactSelect;

  private View viewLayoutAddFromContacts;

  @UiThread
  public AddFromContactsAdapter$AddFromContactsViewHolder_ViewBinding(
      final AddFromContactsAdapter.AddFromContactsViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_contact_image = Utils.findRequiredViewAsType(source, R.id.iv_contact_image, "field 'iv_contact_image'", CircularImageView.class);
    target.tv_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tv_contact_name'", TextView.class);
    target.tv_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_contact_number, "field 'tv_contact_number'", TextView.class);
    // A CheckBox toggles its own state before the click listener runs. onClick then sets the
    // checked state explicitly, so the holder's logic decides the final state.
    view = Utils.findRequiredView(source, R.id.cb_contact_select, "field 'cb_contact_select' and method 'onClick'");
    target.cb_contact_select = Utils.castView(view, R.id.cb_contact_select, "field 'cb_contact_select'", CheckBox.class);
    viewContactSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // A tap anywhere on the row calls the same handler as the checkbox, so both paths select or
    // deselect the contact in the same way.
    view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onClick'");
    target.layout_add_from_contacts = Utils.castView(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
    viewLayoutAddFromContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The footer is looked up as a plain View with no listener. The adapter only changes its
    // visibility.
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFromContactsAdapter.AddFromContactsViewHolder target = this.target;
    // target is nulled first, so a repeated unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_contact_image = null;
    target.tv_contact_name = null;
    target.tv_contact_number = null;
    target.cb_contact_select = null;
    target.layout_add_from_contacts = null;
    target.common_layout_footer = null;

    // Only the two views that got listeners need them removed. The other fields are simply nulled
    // above.
    viewContactSelect.setOnClickListener(null);
    viewContactSelect = null;
    viewLayoutAddFromContacts.setOnClickListener(null);
    viewLayoutAddFromContacts = null;
  }
}
