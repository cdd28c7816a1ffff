/*
 * Wires a FeeRecordActivity to the views of its layout with ButterKnife, as the Unbinder that
 * releases them. The constructor looks up each view by resource id under the given root, stores
 * fifteen of them in the activity's fields, and attaches click handlers that call the activity's
 * select-date, GST type, student, fee structure and done methods. The five clicked views are also
 * kept here so that unbind can detach their listeners. unbind must run at most once, after which
 * the activity's view fields are null.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class FeeRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is what marks the bindings as already
   * cleared.
   */
  private FeeRecordActivity target;

  /**
   * Each clicked view is held here only so that unbind can remove its listener later.
   */
  private View viewSelectDate;

  private View viewSelectGstType;

  private View viewSelectStudent;

  private View viewSelectFeeStructure;

  private View viewDone;

  /**
   * Every id looked up here must exist under source, or the required-view lookup throws with the
   * quoted field or method description, so a layout change that drops any of these views fails at
   * bind time.
   */
  public FeeRecordActivity_ViewBinding(final FeeRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.et_transaction_name = Utils.findRequiredViewAsType(source, R.id.et_transaction_name, "field 'et_transaction_name'", EditText.class);
    // One lookup serves both the field and the click handler, so the date label itself is the tap
    // target.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled, so a double tap calls onSelectDateClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gst_type, "field 'tv_gst_type' and method 'onSelectGstTypeClicked'");
    target.tv_gst_type = Utils.castView(view, R.id.tv_gst_type, "field 'tv_gst_type'", TextView.class);
    viewSelectGstType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectGstTypeClicked();
      }
    });
    target.tv_gst_label = Utils.findRequiredViewAsType(source, R.id.tv_gst_label, "field 'tv_gst_label'", TextView.class);
    target.tv_fee_structure = Utils.findRequiredViewAsType(source, R.id.tv_fee_structure, "field 'tv_fee_structure'", TextView.class);
    target.et_discount = Utils.findRequiredViewAsType(source, R.id.et_discount, "field 'et_discount'", EditText.class);
    target.spinner_handling_charge = Utils.findRequiredViewAsType(source, R.id.spinner_handling_charge, "field 'spinner_handling_charge'", Spinner.class);
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    target.tvEzCredStatus = Utils.findRequiredViewAsType(source, R.id.tvEzCredStatus, "field 'tvEzCredStatus'", TextView.class);
    target.llEzCreditContainer = Utils.findRequiredViewAsType(source, R.id.llEzCreditContainer, "field 'llEzCreditContainer'", LinearLayout.class);
    target.tvEmiSchemes = Utils.findRequiredViewAsType(source, R.id.tvEmiSchemes, "field 'tvEmiSchemes'", TextView.class);
    target.cbAllowEzCredit = Utils.findRequiredViewAsType(source, R.id.cbAllowEzCredit, "field 'cbAllowEzCredit'", CheckBox.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // This row is bound only for its click and is stored in no activity field.
    view = Utils.findRequiredView(source, R.id.ll_select_student, "method 'onSelectStudentClicked'");
    viewSelectStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectStudentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_fee_structure, "method 'onSelectFeeStructureClicked'");
    viewSelectFeeStructure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFeeStructureClicked();
      }
    });
    // The done button calls onNextClicked; nothing else in this binding moves on from the form.
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onNextClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared first, so a second unbind call hits
    // the guard and throws instead of nulling fields twice.
    FeeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_student_name = null;
    target.et_transaction_name = null;
    target.tv_select_date = null;
    target.tv_gst_type = null;
    target.tv_gst_label = null;
    target.tv_fee_structure = null;
    target.et_discount = null;
    target.spinner_handling_charge = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;
    target.tvEzCredStatus = null;
    target.llEzCreditContainer = null;
    target.tvEmiSchemes = null;
    target.cbAllowEzCredit = null;
    target.ll_help_videos = null;

    // Removing each listener drops the anonymous handler, which holds the activity, so the views
    // no longer keep it reachable after unbind.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewSelectGstType.setOnClickListener(null);
    viewSelectGstType = null;
    viewSelectStudent.setOnClickListener(null);
    viewSelectStudent = null;
    viewSelectFeeStructure.setOnClickListener(null);
    viewSelectFeeStructure = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
