/*
 * Binds the views of a test-timings screen to fields of a TestTimingsFragment and routes their
 * click and check events to its handler methods. The constructor looks up each view by id under a
 * root view, casts it to its widget type and stores it in the fragment. It attaches a listener
 * where a handler exists and keeps each listened-to view in a private field. unbind() later clears
 * the fragment's fields and detaches those same listeners, so it must follow the constructor and
 * may run only once.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

/**
 * Implements Butter Knife's Unbinder so the owner can release every view reference with a single
 * unbind() call.
 */
public class TestTimingsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the bindings as already
   * released.
   */
  private TestTimingsFragment target;

  /**
   * Views that received a listener are kept so unbind() can detach it; views bound only to
   * fragment fields are not kept here.
   */
  private View viewSelectDate;

  private View viewSelectTime;

  private View viewSendSmsTest;

  private View viewNoa;

  private View viewSelectStartTime;

  private View viewSelectEndTime;

  private View viewSelectResultDate;

  private View viewDone;

  /**
   * Every lookup is required, so the layout under source must contain all of these ids or
   * construction stops at the first missing one.
   */
  public TestTimingsFragment_ViewBinding(final TestTimingsFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a failed lookup message
    // points at what depended on this id.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    // castView checks the view found above against TextView before the fragment field is assigned.
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    // A debouncing listener drops repeated taps that arrive before the previous click is handled,
    // so a double tap opens the date picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_time, "field 'tv_select_time' and method 'onSelectTimeClicked'");
    target.tv_select_time = Utils.castView(view, R.id.tv_select_time, "field 'tv_select_time'", TextView.class);
    viewSelectTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectTimeClicked();
      }
    });
    // Checkboxes get a plain check-change listener, not a debounced one, so every state change
    // reaches the handler along with the button and its new state.
    view = Utils.findRequiredView(source, R.id.cb_send_sms_test, "field 'cb_send_sms_test' and method 'onSendSmsCheck'");
    target.cb_send_sms_test = Utils.castView(view, R.id.cb_send_sms_test, "field 'cb_send_sms_test'", CheckBox.class);
    viewSendSmsTest = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSendSmsCheck(buttonView, isChecked);
      }
    });
    // Bound as a field only; no handler is attached, so no view reference is kept for unbind().
    target.et_no_of_attempts = Utils.findRequiredViewAsType(source, R.id.et_no_of_attempts, "field 'et_no_of_attempts'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb_noa, "field 'cb_noa' and method 'onNoaCbClicked'");
    target.cb_noa = Utils.castView(view, R.id.cb_noa, "field 'cb_noa'", CheckBox.class);
    viewNoa = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onNoaCbClicked(buttonView, isChecked);
      }
    });
    // These three layout containers are stored as plain View, with no cast to a specific type.
    target.ll_noa = Utils.findRequiredView(source, R.id.ll_noa, "field 'll_noa'");
    target.ll_offline_proprofs_time = Utils.findRequiredView(source, R.id.ll_offline_proprofs_time, "field 'll_offline_proprofs_time'");
    target.ll_cms_time = Utils.findRequiredView(source, R.id.ll_cms_time, "field 'll_cms_time'");
    view = Utils.findRequiredView(source, R.id.tv_select_start_time, "field 'tv_select_start_time' and method 'onSelectStartDateClicked'");
    target.tv_select_start_time = Utils.castView(view, R.id.tv_select_start_time, "field 'tv_select_start_time'", TextView.class);
    viewSelectStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectStartDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_end_time, "field 'tv_select_end_time' and method 'onSelectEndDateClicked'");
    target.tv_select_end_time = Utils.castView(view, R.id.tv_select_end_time, "field 'tv_select_end_time'", TextView.class);
    viewSelectEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectEndDateClicked();
      }
    });
    // The fields from here to tvNote are looked up and cast in one call each and get no listeners.
    target.swToShowTestResult = Utils.findRequiredViewAsType(source, R.id.sw_test_result, "field 'swToShowTestResult'", SwitchCompat.class);
    target.ll_test_result_settings = Utils.findRequiredViewAsType(source, R.id.ll_test_result_settings, "field 'll_test_result_settings'", LinearLayout.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.rb_deadline = Utils.findRequiredViewAsType(source, R.id.rb_deadline, "field 'rb_deadline'", RadioButton.class);
    target.tvOnSpecificDate = Utils.findRequiredViewAsType(source, R.id.tv_on_specific_date, "field 'tvOnSpecificDate'", TextView.class);
    target.rb_specific_date = Utils.findRequiredViewAsType(source, R.id.rb_specific_date, "field 'rb_specific_date'", RadioButton.class);
    target.tv_specific_date = Utils.findRequiredViewAsType(source, R.id.tv_specific_date, "field 'tv_specific_date'", TextView.class);
    target.ll_test_specific_time = Utils.findRequiredViewAsType(source, R.id.ll_test_specific_time, "field 'll_test_specific_time'", LinearLayout.class);
    target.cb_remind_sms_test = Utils.findRequiredViewAsType(source, R.id.cb_remind_sms_test, "field 'cb_remind_sms_test'", CheckBox.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    // Only a click handler is bound here; the fragment gets no field for this container or for the
    // done button below.
    view = Utils.findRequiredView(source, R.id.ll_select_result_date, "method 'onSelectResultDate'");
    viewSelectResultDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectResultDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is nulled, so the fields below can still
    // be cleared through it.
    TestTimingsFragment target = this.target;
    // A second unbind() call finds target already null and throws instead of acting on released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment object lives on.
    target.tv_select_date = null;
    target.tv_select_time = null;
    target.cb_send_sms_test = null;
    target.et_no_of_attempts = null;
    target.cb_noa = null;
    target.ll_noa = null;
    target.ll_offline_proprofs_time = null;
    target.ll_cms_time = null;
    target.tv_select_start_time = null;
    target.tv_select_end_time = null;
    target.swToShowTestResult = null;
    target.ll_test_result_settings = null;
    target.tvDeadline = null;
    target.rb_deadline = null;
    target.tvOnSpecificDate = null;
    target.rb_specific_date = null;
    target.tv_specific_date = null;
    target.ll_test_specific_time = null;
    target.cb_remind_sms_test = null;
    target.tvNote = null;

    // Each listener is detached before its reference is dropped; the two checkbox views are cast
    // back to CompoundButton because the check-change setter is declared there.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewSelectTime.setOnClickListener(null);
    viewSelectTime = null;
    ((CompoundButton) viewSendSmsTest).setOnCheckedChangeListener(null);
    viewSendSmsTest = null;
    ((CompoundButton) viewNoa).setOnCheckedChangeListener(null);
    viewNoa = null;
    viewSelectStartTime.setOnClickListener(null);
    viewSelectStartTime = null;
    viewSelectEndTime.setOnClickListener(null);
    viewSelectEndTime = null;
    viewSelectResultDate.setOnClickListener(null);
    viewSelectResultDate = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
