/*
 * Binds the views of an EnquiryDetailsFragment layout to the fragment's fields and sends taps on
 * eight of them to the fragment's click handlers, using ButterKnife's lookup helpers. The
 * constructor finds each view in the given root by resource id and assigns it to the target. For
 * each clickable view it also keeps a private reference, so unbind can detach the listener later.
 * unbind must run at most once, after the constructor, and it clears every field and listener the
 * constructor set.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.se.R;

public class EnquiryDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it becomes null once unbind has run, and that is how a
   * second unbind call is detected.
   */
  private EnquiryDetailsFragment target;

  /**
   * Each View field of this kind keeps a clickable view found in the constructor so unbind can
   * remove its listener; each is non-null from construction until unbind.
   */
  private View pickContactView;

  private View selectSourceView;

  private View selectDateView;

  private View doneView;

  private View addLeadView;

  private View enquiryDateView;

  private View selectEnquiryView;

  private View selectFollowUpView;

  /**
   * The source view must contain every id looked up here; a missing id or a view of the wrong type
   * makes the lookup fail with the quoted field description, so the layout and these ids must
   * change together.
   */
  public EnquiryDetailsFragment_ViewBinding(final EnquiryDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    // Each clickable view is fetched once as a plain View, cast for the field, kept in a private
    // field and given a listener, so the field and the listener sit on the same object.
    view = Utils.findRequiredView(source, R.id.iv_pick_contact, "field 'iv_pick_contact' and method 'onPickContactClicked'");
    target.iv_pick_contact = Utils.castView(view, R.id.iv_pick_contact, "field 'iv_pick_contact'", ImageView.class);
    pickContactView = view;
    // The anonymous listener captures target, so the view holds a reference to the fragment until
    // unbind removes the listener; DebouncingOnClickListener delivers the click through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickContactClicked();
      }
    });
    target.et_subject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'et_subject'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_source, "field 'tv_select_source' and method 'onSelectSourceClicked'");
    target.tv_select_source = Utils.castView(view, R.id.tv_select_source, "field 'tv_select_source'", TextView.class);
    selectSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectSourceClicked();
      }
    });
    // Both spinners must be NoDefaultSpinner in the layout, or the typed lookup fails.
    target.spinner_source = Utils.findRequiredViewAsType(source, R.id.spinner_source, "field 'spinner_source'", NoDefaultSpinner.class);
    target.spinner_followup_type = Utils.findRequiredViewAsType(source, R.id.spinner_followup_type, "field 'spinner_followup_type'", NoDefaultSpinner.class);
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateTimeClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDateTimeClicked();
      }
    });
    target.spinner_enquiry_status = Utils.findRequiredViewAsType(source, R.id.spinner_enquiry_status, "field 'spinner_enquiry_status'", NoDefaultSpinner.class);
    target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
    // The field tv_lead is bound to the id tv_lead_name, so renaming either one means updating
    // this lookup.
    target.tv_lead = Utils.findRequiredViewAsType(source, R.id.tv_lead_name, "field 'tv_lead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_lead, "field 'iv_add_lead' and method 'onAssignLeadClick'");
    target.iv_add_lead = Utils.castView(view, R.id.iv_add_lead, "field 'iv_add_lead'", ImageView.class);
    addLeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAssignLeadClick();
      }
    });
    target.tv_select_followup_type = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_type, "field 'tv_select_followup_type'", TextView.class);
    target.tv_select_followup_date = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_date, "field 'tv_select_followup_date'", TextView.class);
    target.tv_select_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_select_enquiry_status, "field 'tv_select_enquiry_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_enquiry_date, "field 'tv_enquiry_date' and method 'onSelectEnquiryDateClicked'");
    target.tv_enquiry_date = Utils.castView(view, R.id.tv_enquiry_date, "field 'tv_enquiry_date'", TextView.class);
    enquiryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectEnquiryDateClicked();
      }
    });
    target.tv_send_sms = Utils.findRequiredViewAsType(source, R.id.tv_send_sms, "field 'tv_send_sms'", TextView.class);
    target.cb_send_sms = Utils.findRequiredViewAsType(source, R.id.cb_send_sms, "field 'cb_send_sms'", CheckBox.class);
    // The handler name onSelectEnquiryeClicked must match the fragment method exactly; the quoted
    // description string only labels errors.
    view = Utils.findRequiredView(source, R.id.tv_select_enquiry, "field 'tv_select_enquiry' and method 'onSelectEnquiryeClicked'");
    target.tv_select_enquiry = Utils.castView(view, R.id.tv_select_enquiry, "field 'tv_select_enquiry'", TextView.class);
    selectEnquiryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectEnquiryeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_follow_up, "field 'tv_select_follow_up' and method 'onSelectFollowClicked'");
    target.tv_select_follow_up = Utils.castView(view, R.id.tv_select_follow_up, "field 'tv_select_follow_up'", TextView.class);
    selectFollowUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFollowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so a repeat call
    // hits the null check and throws.
    EnquiryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment holding no references to the old views after
    // unbinding.
    target.et_name = null;
    target.et_phone = null;
    target.iv_pick_contact = null;
    target.et_subject = null;
    target.tv_select_source = null;
    target.spinner_source = null;
    target.spinner_followup_type = null;
    target.tv_select_date = null;
    target.spinner_enquiry_status = null;
    target.et_notes = null;
    target.b_done = null;
    target.tv_lead = null;
    target.iv_add_lead = null;
    target.tv_select_followup_type = null;
    target.tv_select_followup_date = null;
    target.tv_select_enquiry_status = null;
    target.tv_enquiry_date = null;
    target.tv_send_sms = null;
    target.cb_send_sms = null;
    target.tv_select_enquiry = null;
    target.tv_select_follow_up = null;

    // Removing each listener breaks the view-to-fragment link made by the captured target, and
    // nulling the private field means this binding keeps no views either; a null field here would
    // throw, so unbind relies on a completed constructor.
    pickContactView.setOnClickListener(null);
    pickContactView = null;
    selectSourceView.setOnClickListener(null);
    selectSourceView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    addLeadView.setOnClickListener(null);
    addLeadView = null;
    enquiryDateView.setOnClickListener(null);
    enquiryDateView = null;
    selectEnquiryView.setOnClickListener(null);
    selectEnquiryView = null;
    selectFollowUpView.setOnClickListener(null);
    selectFollowUpView = null;
  }
}
