/*
 * Connects AfterTutorSignupActivity's layout views to its fields and click handlers, and
 * disconnects them on unbind. The constructor looks up each required view by id in source, stores
 * it in the activity's field and attaches debounced click listeners that call onScheduleClicked,
 * onSelectDateClicked and onLaterClicked. The three clickable views are also kept in this object's
 * own fields, so unbind can remove their listeners after it clears the activity's fields.
 */
package co.valmera.app.ui.common.registrationtutor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AfterTutorSignupActivity_ViewBinding implements Unbinder {
  private AfterTutorSignupActivity target;

  private View viewAppointment;

  private View viewSelectDate;

  private View viewDoLater;

  @UiThread
  public AfterTutorSignupActivity_ViewBinding(final AfterTutorSignupActivity target, View source) {
    this.target = target;

    View view;
    target.ll_enter_details = Utils.findRequiredViewAsType(source, R.id.ll_enter_details, "field 'll_enter_details'", LinearLayout.class);
    // One lookup serves both the field and the listener. The description string names both so that
    // an error about a missing id points to each use.
    view = Utils.findRequiredView(source, R.id.b_appointment, "field 'b_appointment' and method 'onScheduleClicked'");
    target.b_appointment = Utils.castView(view, R.id.b_appointment, "field 'b_appointment'", Button.class);
    viewAppointment = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched and
    // clicks are re-enabled on the next main-thread pass, so a double tap cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleClicked();
      }
    });
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateClicked();
      }
    });
    // The "do later" link has no field in the activity, so only viewDoLater keeps a reference to
    // it for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_do_later, "method 'onLaterClicked'");
    viewDoLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AfterTutorSignupActivity target = this.target;
    // target is cleared before anything else, so a second unbind call fails here instead of
    // touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_enter_details = null;
    target.b_appointment = null;
    target.et_name = null;
    target.tv_select_date = null;

    // Removing the listeners stops the views from keeping the unbound activity reachable through
    // their handlers.
    viewAppointment.setOnClickListener(null);
    viewAppointment = null;
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewDoLater.setOnClickListener(null);
    viewDoLater = null;
  }
}
