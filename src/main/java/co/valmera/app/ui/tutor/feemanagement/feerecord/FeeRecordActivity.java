/*
 * Screen where a tutor records a fee payment: pick students, a transaction name, a joining date, a
 * fee structure, a GST type, a discount and who pays the handling charge, then move on to the
 * instalment screen. The activity works with a presenter that holds the picked date, students and
 * structure, and that loads fee settings. Fee settings are fetched on every resume, and
 * onFeeSettingsLoaded decides how the EzCred EMI block is shown. Picks from the child screens come
 * back through onActivityResult under request codes 5742 (students), 1234 (structure) and 13222
 * (instalments). onNextClicked checks the form, and proceedToInstalments builds a FeeRecord with
 * per-instalment discounts and due dates for the instalment screen.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.FeeEventTracker;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.DateSetListener;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Implements FeeRecordView so the presenter can call back with loaded settings, open the structure
 * selector, or close the screen.
 */
public class FeeRecordActivity extends BaseActivity implements FeeRecordView {

    @BindView(R.id.tv_student_name)
    TextView tv_student_name;

    @BindView(R.id.tv_select_date)
    TextView tv_select_date;

    @BindView(R.id.et_transaction_name)
    EditText et_transaction_name;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    @BindView(R.id.tv_fee_structure)
    TextView tv_fee_structure;

    @BindView(R.id.tv_gst_type)
    TextView tv_gst_type;

    @BindView(R.id.tv_gst_label)
    TextView tv_gst_label;

    @BindView(R.id.spinner_handling_charge)
    Spinner spinner_handling_charge;

    @BindView(R.id.et_discount)
    EditText et_discount;

    @BindView(R.id.llEzCreditContainer)
    LinearLayout llEzCreditContainer;

    @BindView(R.id.llEzCreditLearnMore)
    LinearLayout llEzCreditLearnMore;

    @BindView(R.id.cbAllowEzCredit)
    CheckBox cbAllowEzCredit;

    @BindView(R.id.tvEmiSchemes)
    TextView tvEmiSchemes;
    @BindView(R.id.tvEzCreditLearnMore)
    TextView tvEzCreditLearnMore;
    @BindView(R.id.tvEzCredStatus)
    TextView tvEzCredStatus;

    /**
     * Attached in initInjection and detached in onDestroy; it keeps the picked date, students and
     * structure across the steps of the form.
     */
    @Inject
    FeeRecordPresenter<FeeRecordView> presenter;

    /**
     * Built once in setupGstBottomSheet; the null check in onSelectGstTypeClicked covers a click
     * before that runs.
     */
    private BottomSheetDialog gstBottomSheet;

    /**
     * Flag from the student list screen, sent back to it on the next open so the earlier selection
     * shows again.
     */
    private int isAllSelected = 0;
    /**
     * Set by onGstTypeChanged; the first radio button is checked during setup, so this starts as
     * the S_C_GST value rather than the int default.
     */
    private int gstType;
    /**
     * Kept here as well as in the presenter so the student list can be reopened with the same
     * picks; the presenter copies are used to build the record.
     */
    private ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    private ArrayList<StudentBaseModel> unselectedStudents = new ArrayList<>();
    private String selectedFilters = null;
    private HelpVideoData helpVideo = null;


    /**
     * These four hold sentinels (-1 or NO_VALUE) until onFeeSettingsLoaded fills them; a -1 in
     * ezEmiAvailable is read elsewhere as a state of its own, not as "no".
     */
    int feeSettingsId = -1;
    int orgEmiAllowed = AppConstants.ChoiceFlags.NO_VALUE;
    int ezEmiAvailable = -1;
    String ezEmiMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be inflated before initInjection, because ButterKnife binds to views that
        // already exist.
        setContentView(R.layout.activity_fee_record);

        // Injection must come before initViews, which calls the presenter straight away.
        initInjection();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the EzCred block is refreshed when the user comes back, for
        // example after turning EzCred on.
        presenter.fetchFeeSettings(presenter.getTutorIdPref());
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    private void initInjection() {
        setUnbinder(ButterKnife.bind(this));

        getActivityComponent().inject(this);

        // Attaching here lets the presenter call back into this activity, such as
        // onFeeSettingsLoaded.
        presenter.onAttach(this);
    }

    private void initViews() {
        setupToolbar();
        setupGstBottomSheet();
        setupHandlingChargeSpinner();

        // Seeds the presenter's Calendar with today; the picker later changes this same object in
        // place.
        presenter.setSelectedDate(Calendar.getInstance());

        setupHelpVideos();

        FeeEventTracker.instance.trackScreen(this);
        tvEmiSchemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeeEventTracker.instance.trackEvent(FeeRecordActivity.this, "record");
                startActivity(new Intent(FeeRecordActivity.this, EzCreditSchemesActivity.class));
            }
        });
    }

    private void setEzCreditLearnMoreText(String ezEmiMessage) {
        String learnMore = "Learn more";
        String text;
        // Falls back to the built-in text with "Learn more" when the settings have no message,
        // whether null or empty.
        if (TextUtils.isEmpty(ezEmiMessage)) {
            text = "EZCred EMI allows you the flexibility of taking fees from your students upfront while they pay in easy instalments. " + learnMore;
        } else {
            text = ezEmiMessage;
        }
        tvEzCreditLearnMore.setText(text);

        tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text asks the presenter to create a lead, with no extra data.
                presenter.createLead(null);
            }
        });
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
        // Called with the presenter's settings; the four values are cached for later checks in
        // proceedToInstalments, shouldShowHeader and the structure result.
        feeSettingsId = feeSettingsModel.getFeeSettings().getId();
        orgEmiAllowed = feeSettingsModel.getFeeSettings().getOrgEMIAllowed();
        ezEmiAvailable = feeSettingsModel.getFeeSettings().getEzEMIAvailable();
        ezEmiMessage = feeSettingsModel.getFeeSettings().getEzEMIMsg();
        setEzCreditLearnMoreText(ezEmiMessage);
        updateEzCreditVisibility(orgEmiAllowed, ezEmiAvailable);
    }


    /**
     * Changes views only when the organisation allows EMI; in any other case the EzCred views keep
     * whatever state they already had.
     */
    private void updateEzCreditVisibility(int orgEmiAllowed, int ezEmiAvailable) {
        if (AppConstants.ChoiceFlags.YES_VALUE == orgEmiAllowed) {
            if (ezEmiAvailable == AppConstants.AttendanceFlags.YES_VALUE) {
                showEzCreditEnabled();
            }
            if (ezEmiAvailable == AppConstants.AttendanceFlags.NO_VALUE) {
                showEzCreditDisabled();
            }
            // A value of -1 shows only the learn-more row and leaves the checkbox container alone.
            if (ezEmiAvailable == -1) {
                llEzCreditLearnMore.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showEzCreditEnabled() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        cbAllowEzCredit.setEnabled(true);
        // The checkbox is enabled here but still limited later: proceedToInstalments blocks it
        // when the fee after discount is under 15000.
        tvEzCredStatus.setText("* Not applicable on fees less than 15,000/-.");

        // Pre-checks the box when the structure already picked allows EMI, which keeps the box
        // right when settings load after the structure.
        if (presenter.getSelectedFeeStructure() != null &&
                presenter.getSelectedFeeStructure().getEzEMIAllowed() == AppConstants.TriState.YES.getValue()) {
            cbAllowEzCredit.setChecked(true);
        }

    }

    private void showEzCreditDisabled() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        // The box stays disabled; a tap on the container or the status text opens the confirmation
        // to turn EzCred on.
        cbAllowEzCredit.setEnabled(false);
        llEzCreditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEzCreditActivation();
            }
        });
        SpannableString ss = new SpannableString("* You have turned off EzCred Services. Turn on");
        // The span only styles the last words as an underlined link; the clicks themselves are
        // handled by the TextView listener below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.linkColor = ContextCompat.getColor(FeeRecordActivity.this, R.color.link);
            }

            @Override
            public void onClick(View view) {
            }
        };
        // ss.length() - 7 covers the 7 characters of "Turn on" at the end of the message.
        ss.setSpan(clickableSpan, ss.length() - 7, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEzCredStatus.setText(ss);
        tvEzCredStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEzCreditActivation();
            }
        });
    }

    private void confirmEzCreditActivation() {
        // The dialog shows only when ezEmiAvailable is exactly 0; for any other value a tap does
        // nothing.
        if (ezEmiAvailable == 0) {
            new MessageDialog(FeeRecordActivity.this, 3, R.drawable.ic_publish_dialog, "EZCred EMI Services", "Are you sure you want to turn on EZCred EMI Services to collect your fees?", "YES, TURN IT ON", new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClicked(int i) {
                    // Saves YES for EzCred in the settings; the view updates only when the
                    // settings are loaded again.
                    presenter.updateFeeSettingsEzEmi(feeSettingsId, AppConstants.AttendanceFlags.YES_VALUE, presenter.getTutorIdPref());
                }

                @Override
                public void onNegativeClicked(int i) {

                }
            }, true, "CANCEL", true).show();

        }
    }

    private void setupHelpVideos() {

        // With no help videos at all, the row keeps its layout visibility and gets no click
        // listener.
        if (presenter.getHelpVideos() == null)
            return;

        // Takes the first non-null entry whose type matches the fee payment target and stops
        // there.
        for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
            if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.PermissionTarget.FEE_PAYMENT.getValue())) {
                helpVideo = helpVideoData;
                break;
            }
        }

        // The row shows only to tutors; a matching video on a non-tutor account still leaves it
        // hidden.
        if (helpVideo != null && presenter.isTutor()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
            tv_help_text.setText(helpVideo.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        // Set even when the row is GONE; a view that is GONE gets no taps, so helpVideo is
        // non-null whenever this runs from a tap.
        ll_help_videos.setOnClickListener(view -> onHelpVideoClicked(view));
    }

    private void onHelpVideoClicked(View view) {
        DeeplinkRouter.instance.openHelpVideo(this, helpVideo);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Record");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupHandlingChargeSpinner() {
        // The spinner lists the ComplaintSource enum constants, so getSelectedItem returns those
        // same instances and proceedToInstalments can compare them with ==.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppConstants.ComplaintSource.values());
        spinner_handling_charge.setAdapter(adapter);
        spinner_handling_charge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both callbacks hide the keyboard, which may still be up from the name or
                // discount field.
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                hideKeyboard();
            }
        });
        // Defaults to BY_STUDENT, which proceedToInstalments maps to payer type 1.
        spinner_handling_charge.setSelection(AppConstants.ComplaintSource.BY_STUDENT.getIndex());
    }

    @OnClick(R.id.layout_select_student)
    public void onSelectStudentClicked() {

        // Sends the current selection so the list opens with it; the reply comes back in
        // onActivityResult under 5742.
        Intent intent = new Intent(this, StudentListActivity.class);
        intent.putParcelableArrayListExtra("param_selected_items", selectedStudents);
        intent.putParcelableArrayListExtra("param_unselected_items", unselectedStudents);
        intent.putExtra("param_is_al_selected", isAllSelected);
        intent.putExtra("param_selected_filters", selectedFilters);
        startActivityForResult(intent, 5742);
    }

    @OnClick(R.id.layout_gst_type)
    public void onSelectGstTypeClicked() {

        if (gstBottomSheet != null)
            gstBottomSheet.show();
    }

    @OnClick(R.id.layout_select_date)
    public void onSelectDateClicked() {

        DatePickerFragment fragment = new DatePickerFragment();
        // Opens on the picked date; it is today until the user picks another.
        fragment.setDate(
                presenter.getSelectedDate().get(Calendar.YEAR),
                presenter.getSelectedDate().get(Calendar.MONTH),
                presenter.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        // 0L is the epoch, so any past joining date can be picked.
        fragment.setMinDate(0L);
        fragment.setDateSetListener(new DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Changes the presenter's Calendar in place, so the joining date and every due
                // date later use the new value; the month is zero-based as in Calendar.
                presenter.getSelectedDate().set(Calendar.YEAR, year);
                presenter.getSelectedDate().set(Calendar.MONTH, month);
                presenter.getSelectedDate().set(Calendar.DAY_OF_MONTH, day);

                // The date label is written only here, so until a date is picked it keeps its
                // placeholder and onNextClicked rejects the form.
                setSelectedDateText();
            }
        });
        fragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    private void setSelectedDateText() {
        tv_select_date.setText(DateUtils.formatDate(presenter.getSelectedDate().getTime(), "dd MMM yyyy"));
    }

    private void setupGstBottomSheet() {

        gstBottomSheet = new BottomSheetDialog(this);
        // The shared layout has four radio buttons; only the first two are used and the other two
        // are hidden.
        View bottomSheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_4_radio_buttons, null);
        TextView tv_header = bottomSheet.findViewById(R.id.tv_header);
        RadioGroup radioGroup = bottomSheet.findViewById(R.id.radio_group);
        RadioButton rbTaxExclusive = bottomSheet.findViewById(R.id.radio_btn_zero);
        RadioButton rbTaxInclusive = bottomSheet.findViewById(R.id.radio_btn_one);
        RadioButton rbPayableTax = bottomSheet.findViewById(R.id.radio_btn_two);
        RadioButton rbReverseMech = bottomSheet.findViewById(R.id.radio_btn_three);

        tv_header.setText("GST Type");
        rbTaxExclusive.setText(AppConstants.GstType.S_C_GST.getName());
        rbTaxInclusive.setText(AppConstants.GstType.IGST.getName());
        rbPayableTax.setVisibility(View.GONE);
        rbReverseMech.setVisibility(View.GONE);
        // The listener is set before the first button is checked, so that check runs
        // onGstTypeChanged and sets gstType and the label on the main screen.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onGstTypeChanged(group, checkedId));

        // The setChecked call also fires dismiss on a sheet that has not been shown yet.
        rbTaxExclusive.setChecked(true);
        TextView tv_cancel = bottomSheet.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> onGstCancelClicked(view));

        gstBottomSheet.setContentView(bottomSheet);
    }

    private void onGstTypeChanged(RadioGroup group, int checkedId) {
        // Any other id leaves gstType as it was and only refreshes the label.
        switch (checkedId) {
            case R.id.radio_btn_zero:
                gstType = AppConstants.GstType.S_C_GST.getValue();
                break;
            case R.id.radio_btn_one:
                gstType = AppConstants.GstType.IGST.getValue();
                break;
            default:
        }
        tv_gst_type.setText(AppConstants.GstType.valueOfGST(gstType).getName());
        gstBottomSheet.dismiss();
    }

    private void onGstCancelClicked(View view) {
        gstBottomSheet.dismiss();
    }

    @OnClick(R.id.layout_select_structure)
    public void onSelectFeeStructureClicked() {

        // A cached list opens at once; if there is none, the presenter fetches structures, and
        // openFeeStructureSelection is the view callback that opens the same selector.
        if (presenter.getSelectableList() != null) {
            openFeeStructureSelector();
        } else {
            presenter.fetchFeeStructures(presenter.getTutorIdPref());
        }
    }

    @Override
    public void openFeeStructureSelection() {
        openFeeStructureSelector();
    }

    private void openFeeStructureSelector() {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getSelectableList());
        intent.putExtra("param_selected_item", presenter.getSelectedFeeStructure());
        intent.putExtra("param_add_option_type", AppConstants.ContentLevel.Structure);
        // Passes 0 as the id for the add option.
        intent.putExtra("param_add_option_id", 0);
        intent.putExtra("PARAM_IS_FEE_STRUCTURE_SELECTION", true);
        // The header, which carries the EMI message, shows only when the organisation allows EMI
        // and ezEmiAvailable is still -1.
        intent.putExtra("PARAM_TO_SHOW_HEADER", shouldShowHeader());
        intent.putExtra("PARAM_HEADER_TEXT", ezEmiMessage);
        // The reply comes back in onActivityResult under 1234.
        startActivityForResult(intent, 1234);
    }

    private boolean shouldShowHeader() {
        return orgEmiAllowed == AppConstants.ChoiceFlags.YES_VALUE
                && ezEmiAvailable == -1;
    }

    @OnClick(R.id.btn_next)
    public void onNextClicked() {
        FeeEventTracker.instance.trackNextClicked(this);
        // Each required pick is detected by checking whether its label still shows the placeholder
        // string; the checks run in order and only the first failure is reported.
        if (tv_student_name.getText().equals(getString(R.string.text_select_student))) {

            showSnackbarMessage("Select student !!");

        } else if (TextUtils.isEmpty(et_transaction_name.getText())) {

            showSnackbarMessage("Enter transaction name !!");

        } else if (tv_select_date.getText().equals(getString(R.string.select_date))) {

            showSnackbarMessage("Select joining date !!");

        } else if (tv_fee_structure.getText().equals(getString(R.string.text_select_structure))) {

            showSnackbarMessage("Select structure !!");

        } else {

            if (TextUtils.isEmpty(et_discount.getText())) {
                proceedToInstalments();

            } else {
                // Non-empty discount text is parsed as an int; it must be strictly below the
                // structure amount, so a 20000 structure with a 20000 discount is rejected.
                if (presenter.getSelectedFeeStructure().getAmount() > Integer.parseInt(String.valueOf(et_discount.getText()))) {
                    proceedToInstalments();

                } else {
                    showSnackbarMessage("Discount cannot be greater than structure amount !!");

                }
            }
        }
    }

    private void proceedToInstalments() {
        // The EzCred limits apply only when EMI is allowed, EzCred is available and the box is
        // ticked.
        if (orgEmiAllowed == AppConstants.ChoiceFlags.YES_VALUE && ezEmiAvailable == AppConstants.AttendanceFlags.YES_VALUE) {
            if (cbAllowEzCredit.isChecked()) {

                double amount = presenter.getSelectedFeeStructure().getAmount();
                double totalDiscount = !TextUtils.isEmpty(et_discount.getText()) ? Integer.parseInt(et_discount.getText().toString()) : 0;
                // Example: amount 20000 with discount 6000 leaves 14000, which is under 15000, so
                // the method stops before building the record.
                if (amount - totalDiscount < 15000) {
                    showSnackbarMessage("EzCred not applicable for fees less than 15,000/-");
                    return;
                } else if (presenter.getSelectedFeeStructure().getInstalments().size() != 1) {
                    showSnackbarMessage("EzCred applicable only if number of installment is 1");
                    return;
                }
            }
        }
        // The result is the TriState YES or NO value and is written both on the record and on
        // every instalment.
        int ezEmiActive = ((ezEmiAvailable == AppConstants.ChoiceFlags.YES_VALUE && ezEmiAvailable == AppConstants.AttendanceFlags.YES_VALUE && cbAllowEzCredit.isChecked()) ?
                AppConstants.TriState.YES : AppConstants.TriState.NO).getValue();

        FeeRecord feeRecord = new FeeRecord();

        // An id of -1 marks a record that has not been saved yet.
        feeRecord.setId(-1);
        feeRecord.setLocalSelectedStudents(presenter.getSelectedStudents());
        feeRecord.setLocalDeselectedStudents(presenter.getDeselectedStudents());
        feeRecord.setLocalIsAllSelected(presenter.isAllSelected());
        feeRecord.setLocalFilterString(presenter.getFilterString());

        feeRecord.setStructureId(presenter.getSelectedFeeStructure().getId());
        feeRecord.setName(String.valueOf(et_transaction_name.getText()).trim());
        feeRecord.setTaxType(presenter.getSelectedFeeStructure().getTaxType());
        feeRecord.setEzEMIActive(ezEmiActive);

        // Structures with no tax send -1 as the GST type, whatever is picked in the sheet.
        if (presenter.getSelectedFeeStructure().getTaxType() == AppConstants.TaxType.NO_TAX.getValue()) {
            feeRecord.setGstType(-1);
        } else {
            feeRecord.setGstType(gstType);
        }

        // The discount is set only when the field has text; otherwise the record keeps its own
        // default.
        if (!TextUtils.isEmpty(et_discount.getText())) {
            feeRecord.setDiscount(Integer.parseInt(String.valueOf(et_discount.getText())));
        }

        feeRecord.setNumberOfInstalments(presenter.getSelectedFeeStructure().getInstalments().size());
        feeRecord.setDateOfJoining(DateUtils.formatDate(presenter.getSelectedDate().getTime(), getString(R.string.date_format_Z_gmt)));
        // Instalments are built after the discount is set, because their split uses
        // feeRecord.getDiscount().
        feeRecord.setInstalments(buildInstalments(feeRecord.getDiscount(), ezEmiActive));
        // The cast applies to the amount alone: 20000.0 with a discount of 500 gives 19500.
        feeRecord.setDiscountedAmount((int) presenter.getSelectedFeeStructure().getAmount() - feeRecord.getDiscount());

        // The BY_STUDENT pick maps to 1 and any other pick to 0.
        if (spinner_handling_charge.getSelectedItem() == AppConstants.ComplaintSource.BY_STUDENT) {
            feeRecord.setHandlingFeePayerType(1);
        } else {
            feeRecord.setHandlingFeePayerType(0);
        }

        Intent intent = new Intent(this, PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        // An OK result from the instalment screen closes this screen too, in onActivityResult
        // under 13222.
        startActivityForResult(intent, 13222);
    }

    private ArrayList<FeeRecordInstalment> buildInstalments(int discount, int ezEmiActive) {

        // Gives one discount per structure instalment, in the same order, so index i lines up
        // below.
        ArrayList<Integer> discounts = splitDiscountAcrossInstalments(discount, presenter.getSelectedFeeStructure().getInstalments().size());

        ArrayList<FeeRecordInstalment> feeRecordInstalments = new ArrayList<>();
        for (int i = 0; i < presenter.getSelectedFeeStructure().getInstalments().size(); i++) {
            StructureInstalment structureInstalment = presenter.getSelectedFeeStructure().getInstalments().get(i);

            FeeRecordInstalment feeRecordInstalment = new FeeRecordInstalment();

            // Each instalment amount is reduced by its own share of the discount.
            feeRecordInstalment.setDiscountedAmount(structureInstalment.getAmount() - discounts.get(i));
            feeRecordInstalment.setDueDate(calculateDueDate(structureInstalment));
            feeRecordInstalment.setEzEMIActive(ezEmiActive);

            feeRecordInstalments.add(feeRecordInstalment);
        }
        return feeRecordInstalments;
    }

    // Splits the discount evenly; the remainder goes to the first instalment.
    private ArrayList<Integer> splitDiscountAcrossInstalments(int discount, int instalmentSize) {

        // With zero instalments the loop never runs and an empty list is returned, so no division
        // by zero happens.
        ArrayList<Integer> discounts = new ArrayList<>(instalmentSize);
        for (int i = 0; i < instalmentSize; i++) {

            // Example: a discount of 100 over 3 instalments gives 33 each with a remainder of 1,
            // so the list is 34, 33, 33, which adds up to 100.
            int d = discount / instalmentSize;
            int remainder = discount % instalmentSize;

            Integer i1 = d;
            if (i == 0)
                i1 += remainder;

            discounts.add(i1);
        }
        return discounts;
    }

    private String calculateDueDate(StructureInstalment structureInstalment) {

        // The trigger picks how the due date moves away from the joining date.
        AppConstants.FeeDueTrigger feeDueTrigger = AppConstants.FeeDueTrigger.valueOf(structureInstalment.getTrigger());

        // A new Calendar is used so the presenter's joining date is not changed by add.
        Calendar instalmentDueDate = Calendar.getInstance();
        instalmentDueDate.setTime(presenter.getSelectedDate().getTime());
        if (feeDueTrigger == AppConstants.FeeDueTrigger.NUMBER_OF_DAYS_AFTER_DOJ) {
            instalmentDueDate.add(Calendar.DAY_OF_MONTH, structureInstalment.getTriggerValue());
        } else if (feeDueTrigger == AppConstants.FeeDueTrigger.NUMBER_OF_MONTHS_AFTER_DOJ) {
            // Calendar.add clamps the day, so a joining date of 31 January plus one month falls on
            // the last day of February.
            instalmentDueDate.add(Calendar.MONTH, structureInstalment.getTriggerValue());
        }

        // Due dates use "yyyy-MM-dd", while the joining date on the record uses the resource
        // format.
        return DateUtils.formatDate(instalmentDueDate.getTime(), "yyyy-MM-dd");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data replaces the selection; a cancel keeps the earlier students.
        if (requestCode == 5742 && resultCode == Activity.RESULT_OK && data != null) {
            selectedStudents = data.getParcelableArrayListExtra("param_selected_items");
            unselectedStudents = data.getParcelableArrayListExtra("param_unselected_items");
            isAllSelected = data.getIntExtra("param_is_al_selected", 0);
            selectedFilters = data.getStringExtra("param_selected_filters");
            // The label gets the selection text from the list screen, which takes it off the
            // placeholder that onNextClicked checks.
            tv_student_name.setText(data.getStringExtra("param_selection_text"));

            presenter.setSelectedStudents(selectedStudents);
            presenter.setUnselectedStudents(unselectedStudents);
            presenter.setIsAllSelected(isAllSelected);
            presenter.setSelectedFilters(selectedFilters);

        } else if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                presenter.setSelectableList(data.getParcelableArrayListExtra("param_selectable_list"));
                presenter.setSelectedFeeStructure(data.getParcelableExtra("param_selected_item"));
                // A new structure also decides whether the GST row shows and whether the EzCred
                // box is ticked.
                tv_fee_structure.setText(presenter.getSelectedFeeStructure().getName());

                if (presenter.getSelectedFeeStructure().getTaxType() != AppConstants.TaxType.NO_TAX.getValue()) {
                    tv_gst_label.setVisibility(View.VISIBLE);
                    tv_gst_type.setVisibility(View.VISIBLE);
                } else {
                    tv_gst_label.setVisibility(View.GONE);
                    tv_gst_type.setVisibility(View.GONE);
                }

                boolean shouldAllowEzCred = false;
                if (orgEmiAllowed == AppConstants.ChoiceFlags.YES_VALUE &&
                        ezEmiAvailable == AppConstants.AttendanceFlags.YES_VALUE) {

                    // The box is ticked only if EzCred is allowed and available and the structure
                    // allows EMI; in all other cases it is cleared.
                    shouldAllowEzCred = presenter.getSelectedFeeStructure().getEzEMIAllowed() == AppConstants.TriState.YES.getValue();
                }

                cbAllowEzCredit.setChecked(shouldAllowEzCred);

            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                // On cancel with data, only the list is kept, so the next open needs no fetch; the
                // picked structure stays as it was.
                presenter.setSelectableList(data.getParcelableArrayListExtra("param_selectable_list"));
            }
        } else if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes the OK result on to the screen that opened this one.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FeeRecordView callback; the presenter uses it to close this screen.
     */
    @Override
    public void onDialogHidden() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy so the presenter stops calling into this activity.
        if (presenter != null)
            presenter.onDetach();

        super.onDestroy();
    }
}
