/*
 * Connects the two input fields and the add button of AddContactManuallyActivity to views in a
 * given layout, and routes button clicks to onAddStudentClicked. Utils fails the constructor if a
 * required view is missing or of the wrong type, and unbind undoes every binding once.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AddContactManuallyActivity_ViewBinding implements Unbinder {
  private AddContactManuallyActivity target;

  private View buttonAddView;

  public AddContactManuallyActivity_ViewBinding(final AddContactManuallyActivity target,
      View source) {
    this.target = target;

    View view;
    target.et_student_name = Utils.findRequiredViewAsType(source, R.id.et_student_name, "field 'et_student_name'", EditText.class);
    target.et_student_mobile = Utils.findRequiredViewAsType(source, R.id.et_student_mobile, "field 'et_student_mobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_add, "field 'button_add' and method 'onAddStudentClicked'");
    target.button_add = Utils.castView(view, R.id.button_add, "field 'button_add'", Button.class);
    buttonAddView = view;
    // The debouncing listener ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddStudentClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddContactManuallyActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_student_name = null;
    target.et_student_mobile = null;
    target.button_add = null;

    // Removing the listener means the button no longer holds a reference back to the activity.
    buttonAddView.setOnClickListener(null);
    buttonAddView = null;
  }
}
