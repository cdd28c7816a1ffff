/*
 * Connects EditStudentParentActivity to its layout. The constructor looks up each required view,
 * assigns it to the activity's fields, and routes clicks on the delete row, its text and its icon
 * to deleteParent through debouncing listeners. unbind undoes all of this, and a second call
 * throws.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class EditStudentParentActivity_ViewBinding implements Unbinder {
  private EditStudentParentActivity target;

  /**
   * The three click targets are kept so that unbind can detach their listeners.
   */
  private View deleteParentLayoutView;

  private View deleteParentTextView;

  private View deleteParentIconView;

  public EditStudentParentActivity_ViewBinding(final EditStudentParentActivity target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_mobile_no = Utils.findRequiredViewAsType(source, R.id.et_mobile_no, "field 'et_mobile_no'", EditText.class);
    // The delete row is both a bound field and a click target, so it is looked up once as a plain
    // View, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ll_delete_parent, "field 'll_delete_parent' and method 'deleteParent'");
    target.ll_delete_parent = Utils.castView(view, R.id.ll_delete_parent, "field 'll_delete_parent'", LinearLayout.class);
    deleteParentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_parent, "method 'deleteParent'");
    deleteParentTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_parent, "method 'deleteParent'");
    deleteParentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
  }

  @Override
  public void unbind() {
    EditStudentParentActivity target = this.target;
    // target is cleared on the first call, so this check makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_mobile_no = null;
    target.ll_delete_parent = null;

    // The anonymous listeners capture the activity, so clearing them drops those references along
    // with the stored views.
    deleteParentLayoutView.setOnClickListener(null);
    deleteParentLayoutView = null;
    deleteParentTextView.setOnClickListener(null);
    deleteParentTextView = null;
    deleteParentIconView.setOnClickListener(null);
    deleteParentIconView = null;
  }
}
