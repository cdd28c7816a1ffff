/*
 * Collects the details of a new or existing enquiry in a form and hands a filled Enquiry to the
 * host activity, which must implement OnEnquiryDetailsListener. Arguments from newInstance decide
 * whether follow-up fields are shown, whether the lead can be reassigned, and which name, mobile
 * and existing enquiry prefill the form. Hidden spinners for source, follow-up type and status
 * write their choice into text views that act as the visible fields, and taps on those text views
 * open the spinners. Date and time pickers, the contact picker and the lead picker update the
 * calendars, the phone field and assignedLead, and Done checks these before submitEnquiry builds
 * the result.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventPresenter;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * The host must implement OnEnquiryDetailsListener, or onAttach throws; the listener receives each
 * Enquiry built once Done passes its checks.
 */
public class EnquiryDetailsFragment extends BaseFragment {

    public static final String TAG = EnquiryDetailsFragment.class.getSimpleName();
    @BindView(R.id.b_done)
    Button b_done;
    @BindView(R.id.spinner_source)
    NoDefaultSpinner spinner_source;
    @BindView(R.id.spinner_followup_type)
    NoDefaultSpinner spinner_followup_type;
    @BindView(R.id.spinner_enquiry_status)
    NoDefaultSpinner spinner_enquiry_status;
    @BindView(R.id.et_subject)
    EditText et_subject;
    @BindView(R.id.et_notes)
    EditText et_notes;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.cb_send_sms)
    CheckBox cb_send_sms;
    @BindView(R.id.tv_send_sms)
    TextView tv_send_sms;
    @BindView(R.id.iv_pick_contact)
    ImageView iv_pick_contact;
    @BindView(R.id.iv_add_lead)
    ImageView iv_add_lead;
    /**
     * Shows the chosen follow-up date and time; its text stays empty until a valid time is
     * accepted, and Done checks exactly that emptiness in follow-up mode.
     */
    @BindView(R.id.tv_select_date)
    TextView tv_select_date;
    @BindView(R.id.tv_select_source)
    TextView tv_select_source;
    @BindView(R.id.tv_select_enquiry_status)
    TextView tv_select_enquiry_status;
    @BindView(R.id.tv_select_follow_up)
    TextView tv_select_follow_up;
    @BindView(R.id.tv_select_enquiry)
    TextView tv_select_enquiry;
    @BindView(R.id.tv_select_followup_type)
    TextView tv_select_followup_type;
    @BindView(R.id.tv_select_followup_date)
    TextView tv_select_followup_date;
    @BindView(R.id.tv_enquiry_date)
    TextView tv_enquiry_date;
    @BindView(R.id.tv_lead)
    TextView tv_lead;
    /**
     * Used only for isBeforeCurrentTime when a follow-up time is picked; it is filled by
     * getActivityComponent().inject in initArguments, so it is null before onCreateView has run.
     */
    @Inject
    CreateEventPresenter<CreateEventView> timeSlotValidator;
    /**
     * Follow-up date and time; it starts at the moment setupViews runs and is changed first by the
     * date picker, then by the time picker. submitEnquiry formats it whether or not the user
     * picked one.
     */
    private Calendar selectedDateTime;
    /**
     * Enquiry creation date; it starts at now, is replaced by the parsed createdAt of an existing
     * enquiry, and only its year, month and day change through the picker.
     */
    private Calendar enquiryDate;
    /**
     * Read from the arguments; when false, the follow-up type and date fields are hidden and Done
     * skips their checks.
     */
    private boolean showFollowup;
    private OnEnquiryDetailsListener listener;
    private Enquiry enquiry;
    /**
     * Kept so populateFields can preselect the existing enquiry's status; it is null until
     * setUpSpinners runs.
     */
    private EnquiryStatusAdapter enquiryStatusAdapter;
    /**
     * Lead the enquiry is assigned to; Done refuses to submit while it is null. It is set from the
     * argument enquiry or from the AssignLeadActivity result.
     */
    private Selectable assignedLead;
    /**
     * Overwritten from the arguments in populateFields; when false, the only effect is that the
     * add-lead button is hidden.
     */
    private boolean isEditable = true;


    /**
     * Packs every input into the argument bundle so it survives fragment re-creation. The name and
     * mobile prefill the form only when the name is non-null, and an enquiry given here overrides
     * both.
     */
    public static EnquiryDetailsFragment newInstance(Enquiry enquiry, boolean showFollowup,
                                                     String name, String mobile, boolean isEditable) {
        Bundle args = new Bundle();
        EnquiryDetailsFragment fragment = new EnquiryDetailsFragment();
        args.putParcelable("param_enquiry", enquiry);
        args.putBoolean("param_to_show_followup", showFollowup);
        args.putString("PARAM_NAME", name);
        args.putString("PARAM_MOBILE", mobile);
        args.putBoolean("PARAM_IS_EDITABLE", isEditable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, then initArguments binds the views and injects dependencies; the
        // view fields stay null until this has run.
        View view = inflater.inflate(R.layout.fragment_enquiry_details, container, false);
        initArguments(view);
        return view;
    }

    private void initArguments(View view) {
        showFollowup = getArguments().getBoolean("param_to_show_followup");

        enquiry = getArguments().getParcelable("param_enquiry");

        // A lead is restored only when both its id and its name are present. The id string must
        // parse as a decimal int, e.g. "42" gives id 42; any other text makes parseInt throw.
        if (enquiry != null && enquiry.getAssignedLead() != null && enquiry.getAssignedLeadName() != null) {
            int leadId = Integer.parseInt(enquiry.getAssignedLead());

            NameId assignedLead = new NameId();
            assignedLead.setId(leadId);
            assignedLead.setName(enquiry.getAssignedLeadName());
            this.assignedLead = assignedLead;
        }

        // Binding happens here, right after inflation, so the @BindView fields are usable by every
        // later step such as setupViews.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
    }

    @Override
    protected void setupViews(View view) {
        // Both calendars restart at the current time on each call. The spinners are built before
        // populateFields, which needs enquiryStatusAdapter to exist in order to preselect a
        // status.
        selectedDateTime = Calendar.getInstance();
        enquiryDate = Calendar.getInstance();

        // Puts a trailing icon on each tappable text view; the four ints are the left, top, right
        // and bottom drawable ids, with 0 meaning none.
        tv_enquiry_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_follow_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_enquiry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);

        setUpSpinners();
        populateFields();
    }

    private void setUpSpinners() {
        // Index 0 is the DEFAULT entry and the last index is OTHERS, which the listener below
        // treats as a request for custom text.
        final ArrayList<String> leadSources = getLeadSources();
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, leadSources);
        spinner_source.setAdapter(adapter);
        spinner_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearFieldFocus();
                // With seven entries, position 0 clears the source (so submitEnquiry leaves it
                // unset), position 6 opens the input dialog, and positions 1 to 5 copy their name.
                if (position == 0) {
                    tv_select_source.setText("");
                } else if (position == leadSources.size() - 1) {
                    // the last entry lets the user type a custom source
                    showSourceInputDialog();
                } else {
                    tv_select_source.setText(leadSources.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayList<EnquiryFollowup> followups = EnquiryFollowup.getEnquiryFollowups();
        // Adding the placeholder at index 0 shifts every real follow-up type up by one, which is
        // why Done rejects position 0.
        followups.add(0, new EnquiryFollowup("select", "Select followup type", R.drawable.ic_chevron_down));

        EnquiryFollowupAdapter enquiryFollowupAdapter = new EnquiryFollowupAdapter(getActivity(), followups);
        spinner_followup_type.setAdapter(enquiryFollowupAdapter);
        spinner_followup_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder never reaches the text view; selecting it leaves the previous
                // text as it was.
                if (position != 0)
                    tv_select_follow_up.setText(followups.get(position).getItemName());
                clearFieldFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // There is no placeholder here, so every position is a real status and position 0 also
        // writes its name.
        final ArrayList<EnquiryStatus> statuses = EnquiryStatus.getEnquiryStatuses();
        enquiryStatusAdapter = new EnquiryStatusAdapter(getActivity(), statuses);
        spinner_enquiry_status.setAdapter(enquiryStatusAdapter);

        spinner_enquiry_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tv_select_enquiry.setText(statuses.get(position).getItemName());
                clearFieldFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Drops focus from the form's four text inputs and hides the keyboard, so the spinner or
     * picker opened next is not covered by it.
     */
    private void clearFieldFocus() {
        et_notes.clearFocus();
        et_subject.clearFocus();
        et_phone.clearFocus();
        et_name.clearFocus();
        hideKeyboard();
    }

    /**
     * Applies the arguments in a fixed order: the argument name and mobile first, then the
     * enquiry's fields, so an enquiry always overrides them.
     */
    private void populateFields() {
        isEditable = getArguments().getBoolean("PARAM_IS_EDITABLE");
        if (!isEditable) {
            iv_add_lead.setVisibility(View.GONE);
        }
        if (getArguments().getString("PARAM_NAME") != null) {
            et_name.setText(getArguments().getString("PARAM_NAME", ""));
            String mobileNumber = getArguments().getString("PARAM_MOBILE", "");
            // strip the country code prefix
            if (mobileNumber.startsWith("91") && mobileNumber.length() == 12) {
                // E.g. "919876543210" has 12 characters and becomes "9876543210"; a 10-digit
                // number that starts with 91 is left as it is.
                mobileNumber = mobileNumber.substring(2, 12);
            } else if (mobileNumber.startsWith("+91") && mobileNumber.length() == 13) {
                // E.g. "+919876543210" has 13 characters; keeping index 3 onward leaves the last
                // ten digits.
                mobileNumber = mobileNumber.substring(3, 13);
            }
            et_phone.setText(mobileNumber);
        }

        // Follow-up mode shows the type, date and status fields; otherwise only status is shown,
        // and an existing enquiry's status is preselected.
        if (showFollowup) {
            tv_select_followup_type.setVisibility(View.VISIBLE);
            spinner_followup_type.setVisibility(View.VISIBLE);
            tv_select_followup_date.setVisibility(View.VISIBLE);
            tv_select_date.setVisibility(View.VISIBLE);
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            tv_select_follow_up.setVisibility(View.VISIBLE);
        } else {
            tv_select_followup_type.setVisibility(View.GONE);
            tv_select_follow_up.setVisibility(View.GONE);
            spinner_followup_type.setVisibility(View.GONE);
            tv_select_followup_date.setVisibility(View.GONE);
            tv_select_date.setVisibility(View.GONE);
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);
            // Runs only outside follow-up mode and only when the enquiry has a status; the stored
            // status is mapped to its display name and then to an adapter position.
            if (enquiryStatusAdapter != null && this.enquiry != null) {
                if (!TextUtils.isEmpty(this.enquiry.getStatus())) {
                    spinner_enquiry_status.setSelection(enquiryStatusAdapter.getPosition(EnquiryStatus.valueOfStatusName(this.enquiry.getStatus()).getName()));
                }
            }
        }

        // For an existing enquiry, the form is filled from it, the phone field is locked and
        // greyed, the SMS option is hidden, and the enquiry date comes from createdAt.
        if (this.enquiry != null) {
            et_name.setText(this.enquiry.getName() == null ? "" : this.enquiry.getName());
            String mobileNumber = this.enquiry.getMobile() == null ? "" : this.enquiry.getMobile();
            // Same prefix stripping as for the argument mobile; a null mobile becomes "" first, so
            // startsWith never sees null.
            if (mobileNumber.startsWith("91") && mobileNumber.length() == 12) {
                mobileNumber = mobileNumber.substring(2, 12);
            } else if (mobileNumber.startsWith("+91") && mobileNumber.length() == 13) {
                mobileNumber = mobileNumber.substring(3, 13);
            }
            et_phone.setText(mobileNumber);
            et_subject.setText(this.enquiry.getSubject() == null ? "" : this.enquiry.getSubject());

            // Posted so the source text is written later on the UI thread, after work already
            // queued there, such as a pending source spinner callback that would otherwise replace
            // it.
            tv_select_source.post(() -> setSourceFromEnquiry());

            et_notes.setText(this.enquiry.getNotes() == null ? "" : this.enquiry.getNotes());

            et_phone.setEnabled(false);
            if (!TextUtils.isEmpty(this.enquiry.getAssignedLeadName()))
                tv_lead.setText("To : " + this.enquiry.getAssignedLeadName());
            et_phone.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));

            tv_send_sms.setVisibility(View.GONE);
            cb_send_sms.setVisibility(View.GONE);

            // createdAt is parsed with the same pattern resource that submitEnquiry uses to format
            // it.
            enquiryDate.setTime(DateUtils.parseDate(this.enquiry.getCreatedAt(), getString(R.string.date_format_Z_gmt)));
            updateEnquiryDateText();
        } else {
            // For a new enquiry, the SMS option is shown and the date displayed is the current day
            // set in setupViews.
            tv_send_sms.setVisibility(View.VISIBLE);
            cb_send_sms.setVisibility(View.VISIBLE);
            updateEnquiryDateText();
        }


    }

    /**
     * Runs from the post in populateFields, after that method has returned; a null source shows as
     * empty.
     */
    private void setSourceFromEnquiry() {
        tv_select_source.setText(this.enquiry.getSource() == null ? "" : this.enquiry.getSource());
    }

    /**
     * Shows only the day, month and year of enquiryDate.
     */
    private void updateEnquiryDateText() {
        tv_enquiry_date.setText(DateUtils.formatDate(enquiryDate.getTime(), getString(R.string.date_format_day_month_year_slash)));
    }

    /**
     * Prompts for a free-text source when the last spinner entry is chosen. An empty entry shows a
     * toast and keeps the dialog open; any other text becomes the source and closes it.
     */
    private void showSourceInputDialog() {
        TextInputDialog inputDialog = TextInputDialog.newInstance("Enter Source",
                "Cancel", "Done", "Enter your message", false, null);
        inputDialog.setListener(new InputDialogListener() {
            @Override
            public void onNegativeButtonClicked(String text) {
                inputDialog.dismiss();
            }

            @Override
            public void onPositiveButtonClicked(String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("Empty source entered !!");
                } else {
                    hideKeyboard();
                    tv_select_source.setText(text);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show(getChildFragmentManager(), TextInputDialog.TAG);
    }

    @OnClick(R.id.iv_pick_contact)
    public void onPickContactClicked() {
        Intent intent = new Intent(getActivity(), PickContactActivity.class);
        // Request code 671 is matched in onActivityResult to read the picked contacts.
        startActivityForResult(intent, 671);
    }

    @OnClick(R.id.tv_select_source)
    public void onSelectSourceClicked() {
        // The text view acts as the visible field; tapping it opens the hidden spinner's dropdown.
        clearFieldFocus();
        spinner_source.performClick();
    }

    @OnClick(R.id.tv_select_follow_up)
    public void onSelectFollowClicked() {
        clearFieldFocus();
        spinner_followup_type.performClick();
    }

    @OnClick(R.id.tv_select_enquiry)
    public void onSelectEnquiryeClicked() {
        clearFieldFocus();
        spinner_enquiry_status.performClick();
    }

    @OnClick(R.id.iv_add_lead)
    public void onAssignLeadClick() {
        Intent intent = new Intent(getActivity(), AssignLeadActivity.class);
        // Passes the current lead as the preselected item; request code 123 routes the result to
        // the lead branch of onActivityResult.
        intent.putExtra("param_selected_item", assignedLead);
        intent.putExtra("PARAM_TYPE", 1);
        startActivityForResult(intent, 123);
    }

    @OnClick(R.id.tv_enquiry_date)
    public void onSelectEnquiryDateClicked() {
        // The picker starts at the stored enquiry date and allows any day from epoch 0 up to now,
        // so a future date cannot be chosen.
        clearFieldFocus();

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(enquiryDate.get(Calendar.YEAR), enquiryDate.get(Calendar.MONTH), enquiryDate.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setMinDate(0);
        datePickerFragment.setMaxDate(System.currentTimeMillis());
        datePickerFragment.setDateSetListener((year, month, dayOfMonth) -> {
            onEnquiryDateSet(year, month, dayOfMonth);
        });
        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Changes only the calendar day; the hour and minute in enquiryDate stay as they were.
     */
    private void onEnquiryDateSet(int year, int month, int dayOfMonth) {
        enquiryDate.set(Calendar.YEAR, year);
        enquiryDate.set(Calendar.MONTH, month);
        enquiryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateEnquiryDateText();
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateTimeClicked() {
        clearFieldFocus();

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerFragment.setDateSetListener((year, month, dayOfMonth) -> {
            // The day is written into selectedDateTime before the time is chosen, so cancelling
            // the time picker keeps the new day with the old hour and minute while the text still
            // shows the earlier value.
            selectedDateTime.set(Calendar.YEAR, year);
            selectedDateTime.set(Calendar.MONTH, month);
            selectedDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showTimePicker();
        });
        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    private void showTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        // Starts at selectedDateTime's hour and minute; the check below gets the calendar already
        // holding the chosen day.
        timePickerFragment.setTime(selectedDateTime.get(Calendar.HOUR_OF_DAY), selectedDateTime.get(Calendar.MINUTE), false);
        timePickerFragment.setTimeSetListener((hour, minute) -> {
            // a picked time before now is rejected and the picker is shown again
            if (timeSlotValidator.isBeforeCurrentTime(selectedDateTime, hour, minute)) {
                showToast("Enquiry time should be after current time !!");
                showTimePicker();
            } else {
                // The hour and minute are stored only after the check passes.
                selectedDateTime.set(Calendar.HOUR_OF_DAY, hour);
                selectedDateTime.set(Calendar.MINUTE, minute);
                // This display format differs from the valmera_date_format used when submitting.
                tv_select_date.setText(DateUtils.formatDate(selectedDateTime.getTime(), "hh:mm aa MMM dd, yyyy"));
            }
        });
        timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        if (assignedLead == null) {
            showSnackbar("Select Person to Assign Lead !!");
            return;
        }

        if (TextUtils.isEmpty(et_name.getText())) {
            showSnackbar("Enter name !!");
            return;
        }

        if (TextUtils.isEmpty(et_phone.getText())) {
            showSnackbar("Enter mobile number !!");
            return;
        }

        if (showFollowup) {
            // Position 0 is the placeholder inserted in setUpSpinners.
            if (spinner_followup_type.getSelectedItemPosition() == 0) {
                showSnackbar("Select followup type !!");
                return;
            }

            if (TextUtils.isEmpty(tv_select_date.getText())) {
                showSnackbar("Select followup date !!");
                return;
            }
        }

        submitEnquiry();
    }

    private void submitEnquiry() {
        // Builds a new Enquiry from the views and state, not from the argument enquiry, and hands
        // it to the listener; optional fields are set only when non-empty or when a lookup
        // succeeds.
        Enquiry enquiry = new Enquiry();
        enquiry.setName(String.valueOf(et_name.getText()));
        enquiry.setMobile(String.valueOf(et_phone.getText()));
        enquiry.setSubject(String.valueOf(et_subject.getText()));
        // assignedLead is non-null here because onDoneClicked returns earlier otherwise.
        enquiry.setAssignedLead(assignedLead.getItemId());
        enquiry.setAssignedLeadName(assignedLead.getItemName());

        String createdAt = DateUtils.formatDate(enquiryDate.getTime(), getString(R.string.date_format_Z_gmt));
        if (createdAt != null) {
            enquiry.setCreatedAt(createdAt);
        }

        if (!TextUtils.isEmpty(tv_select_source.getText())) {
            enquiry.setSource(String.valueOf(tv_select_source.getText()));
        }

        // The follow-up type is looked up from the selected item's string form; a null lookup
        // result leaves the type unset.
        EnquiryFollowup enquiryFollowup = EnquiryFollowup.valueOfFollowupName(String.valueOf(spinner_followup_type.getSelectedItem()));

        if (enquiryFollowup != null) {
            enquiry.setRecentFollowUpType(enquiryFollowup.getValue());
        }

        // Always taken from selectedDateTime, even when the follow-up fields are hidden; then it
        // holds the time at which setupViews ran.
        String recentFollowUpTime = DateUtils.formatDate(selectedDateTime.getTime(), getString(R.string.valmera_date_format));
        if (recentFollowUpTime != null) {
            enquiry.setRecentFollowUpTime(recentFollowUpTime);
        }

        EnquiryStatus enquiryStatus = EnquiryStatus.valueOfStatusName(String.valueOf(spinner_enquiry_status.getSelectedItem()));
        if (enquiryStatus != null) {
            enquiry.setStatus(enquiryStatus.getValue());
        }

        if (!TextUtils.isEmpty(et_notes.getText())) {
            enquiry.setNotes(String.valueOf(et_notes.getText()));
        }
        // The checkbox maps to 1 or 0; for an existing enquiry it is hidden, but its checked state
        // is still read.
        enquiry.setSendSms(cb_send_sms.isChecked() ? 1 : 0);

        // listener is set in onAttach and cleared in onDetach.
        listener.onEnquiryReady(enquiry);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 671 && resultCode == Activity.RESULT_OK) {
            // A result without contacts, or with an empty list, leaves the phone field unchanged;
            // when several contacts come back, only the first is used.
            if (!data.hasExtra("param_selected_contacts") || data.getParcelableArrayListExtra("param_selected_contacts").size() <= 0) {
                return;
            }
            ArrayList<ContactModel> contacts = data.getParcelableArrayListExtra("param_selected_contacts");
            String mobileNumber = contacts.get(0).getMobile();
            // Same country code stripping as in populateFields, e.g. a 12-character "91…" number
            // keeps its last ten digits.
            if (mobileNumber.startsWith("91") && mobileNumber.length() == 12) {
                mobileNumber = mobileNumber.substring(2, 12);
            } else if (mobileNumber.startsWith("+91") && mobileNumber.length() == 13) {
                mobileNumber = mobileNumber.substring(3, 13);
            }
            et_phone.setText(mobileNumber);
        } else if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // A result with no item keeps the current lead and warns only when no lead has
                // been set at all.
                if (!data.hasExtra("param_selected_item") || data.getParcelableExtra("param_selected_item") == null) {
                    if (assignedLead == null)
                        showSnackbar("Select Person to Assign Lead !!");

                    return;
                }
                // The lead and its label change only here; any result other than RESULT_OK leaves
                // them as they were.
                assignedLead = data.getParcelableExtra("param_selected_item");
                tv_lead.setText("To : " + assignedLead.getItemName());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host context must implement OnEnquiryDetailsListener; otherwise a RuntimeException
        // is thrown while attaching.
        super.onAttach(context);
        if (context instanceof OnEnquiryDetailsListener)
            listener = (OnEnquiryDetailsListener) context;
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the activity after detaching.
        this.listener = null;
    }

    /**
     * Returns a new list on each call, in a fixed order; setUpSpinners relies on DEFAULT being
     * first and OTHERS being last.
     */
    public static ArrayList<String> getLeadSources() {
        ArrayList<String> sources = new ArrayList<>();
        sources.add(AppConstants.LeadSource.DEFAULT.getName());
        sources.add(AppConstants.LeadSource.JUSTDIAL.getName());
        sources.add(AppConstants.LeadSource.SULEKHA.getName());
        sources.add(AppConstants.LeadSource.HOARDINGS.getName());
        sources.add(AppConstants.LeadSource.ONLINE_MARKETING.getName());
        sources.add(AppConstants.LeadSource.REFERENCE.getName());
        sources.add(AppConstants.LeadSource.OTHERS.getName());

        return sources;
    }

    /**
     * Implemented by the host activity; onEnquiryReady receives each enquiry that passes the Done
     * checks.
     */
    public interface OnEnquiryDetailsListener {
        void onEnquiryReady(Enquiry enquiry);
    }


}
