/*
 * Collects the amount, due date, notes and active status of one fee instalment and returns it to
 * the calling screen as an activity result. onCreate reads the tax type, the tax percent, a
 * fee-record date string and an optional existing instalment from the intent, and closes at once
 * if a required extra is absent. initViews sets up the toolbar and spinner, parses the date that
 * becomes the earliest selectable due date, attaches a watcher that recomputes tax and total as
 * the amount changes, and pre-fills fields in edit mode. onDoneClicked validates the input and
 * writes it into the instalment, creating a new one in add mode. returnResult then hands it back,
 * adding the list position in edit mode.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.Calendar;
import java.util.Locale;

public class AddEditInstallmentActivity extends BaseActivity {

    /**
     * Defaults to the NO value and is overwritten from the intent in onCreate; onDoneClicked
     * applies the minimum amount only when this equals 1.
     */
    private int ezEmiStatus = AppConstants.TriState.NO.getValue();

    @BindView(R.id.et_fee_amount)
    EditText et_fee_amount;

    @BindView(R.id.tv_tax_amount_heading)
    TextView tv_tax_amount_heading;

    @BindView(R.id.tv_tax_amount)
    TextView tv_tax_amount;

    @BindView(R.id.tv_total_amount)
    TextView tv_total_amount;

    @BindView(R.id.tv_select_date)
    TextView tv_select_date;

    @BindView(R.id.et_notes)
    EditText et_notes;

    @BindView(R.id.spinner_status)
    Spinner spinner_status;

    /**
     * Holds the instalment passed in for editing, or null in add mode until onDoneClicked creates
     * one.
     */
    private FeeRecordInstalment instalment;
    private boolean isEditMode;

    private AppConstants.TaxType taxType;
    /**
     * A percentage read from the "param_tax_amount" extra; only the FEES_EXCLUDING_TAX branch uses
     * it in arithmetic.
     */
    private float taxPercent;

    /**
     * Parsed from feeRecordDoj and passed to the picker as the earliest allowed date.
     */
    private Calendar dojCalendar;
    /**
     * Starts as today in initViews, is replaced by the parsed due date in edit mode, and is
     * changed in place by onDateSet.
     */
    private Calendar selectedDate;

    private String feeRecordDoj;

    @Override
    protected BaseViewModel getViewModel() {
        // No view model backs this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_installment);

        // A missing tax percent falls back to -1, so an absent tax type, tax percent or date
        // string closes the screen before any views are bound.
        if (getIntent() == null || getIntent().getSerializableExtra("param_tax_type") == null || (int) getIntent().getFloatExtra("param_tax_amount", -1) == -1
                || getIntent().getStringExtra("param_fee_record_doj") == null) {
            showToast("Error !!");
            finish();
        } else {
            taxType = (AppConstants.TaxType) getIntent().getSerializableExtra("param_tax_type");
            taxPercent = getIntent().getFloatExtra("param_tax_amount", -1);
            feeRecordDoj = getIntent().getStringExtra("param_fee_record_doj");
            ezEmiStatus = getIntent().getIntExtra("PARAM_IS_EZ_EMI_AVAILABLE", AppConstants.TriState.NO.getValue());

            // An existing instalment in the intent switches to edit mode, which changes both the
            // pre-filling and the result code returned.
            if (getIntent().getParcelableExtra("param_instalment") != null) {
                instalment = getIntent().getParcelableExtra("param_instalment");
                isEditMode = true;
            } else {
                instalment = null;
                isEditMode = false;
            }

            // Binding must come before initViews because every view field it touches is injected
            // by this call.
            bindViews();
            initViews();
        }
    }

    private void bindViews() {
        setUnbinder(ButterKnife.bind(this));
    }

    private void initViews() {
        setupToolbar();

        selectedDate = Calendar.getInstance();

        setupStatusSpinner();
        // Must run before the picker opens, since onSelectDateTimeClicked reads dojCalendar.
        parseDoj();

        et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountStr = String.valueOf(s);

                // Clearing the amount resets tax and total to zero instead of leaving the last
                // computed values.
                if (TextUtils.isEmpty(amountStr)) {
                    tv_tax_amount.setText("0");
                    tv_total_amount.setText("0");
                } else {
                    try {
                        double amount = Double.parseDouble(amountStr);
                        updateTaxAndTotal(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs after the watcher is attached, so setting the amount in edit mode also fills the
        // tax and total labels.
        populateFields();
    }

    private void setupStatusSpinner() {
        // Lists every ActiveStatus value; in edit mode populateFields selects the position given
        // by the stored status's getIndex().
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, AppConstants.ActiveStatus.values());
        spinner_status.setAdapter(adapter);

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });
    }

    private void parseDoj() {
        dojCalendar = DateUtils.parseCalendar(feeRecordDoj, getString(R.string.date_format_Z_gmt));
    }

    private void populateFields() {
        if (isEditMode) {
            // Setting this text triggers the watcher, which fills in tax and total.
            et_fee_amount.setText(String.valueOf(instalment.getDiscountedAmount()));
            et_notes.setText(instalment.getRemarks());
            spinner_status.setSelection(AppConstants.ActiveStatus.findStatusByValue(instalment.getIsActive()).getIndex());

            // Due date string uses the "yyyy-MM-dd" format
            selectedDate = DateUtils.parseCalendar(instalment.getDueDate(), "yyyy-MM-dd");

            // Only edit mode labels the date; in add mode the label stays empty until a date is
            // picked, which onDoneClicked checks.
            updateDateLabel();
        }
    }

    private void updateTaxAndTotal(double amount) {
        // If taxType matches none of the three branches, the labels are left as they are.
        if (taxType == AppConstants.TaxType.NO_TAX) {

            tv_tax_amount_heading.setText(AppConstants.TaxType.NO_TAX.getName());
            tv_tax_amount.setText("0");
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));

        } else if (taxType == AppConstants.TaxType.FEES_INCLUDING_TAX) {

            tv_tax_amount_heading.setText(AppConstants.TaxType.FEES_INCLUDING_TAX.getName());
            // The entered amount already contains tax, so the total equals the amount.
            tv_tax_amount.setText("Taxes included");
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));

        } else if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX) {

            tv_tax_amount_heading.setText(AppConstants.TaxType.FEES_EXCLUDING_TAX.getName());
            // Example: taxPercent 18 and amount 1000 give a tax of 180.00 and a total of 1180.00.
            double taxAmount = (double) taxPercent * amount / 100.0;
            tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", taxAmount));
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount + taxAmount));
        }
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard();

        DatePickerFragment datePicker = new DatePickerFragment();
        // The picker opens on the current selection, which is today in add mode.
        datePicker.setDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        // Stops the user from picking a due date before the fee-record date.
        datePicker.setMinDateMillis(dojCalendar.getTimeInMillis());
        datePicker.setDateSetListener((year, month, dayOfMonth) -> onDateSet(year, month, dayOfMonth));
        datePicker.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    private void onDateSet(int year, int month, int day) {
        // Month is zero-based, matching what Calendar.get returned when the picker was opened.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DATE, day);

        updateDateLabel();
    }

    private void updateDateLabel() {
        // The label uses a display format; the stored value uses "yyyy-MM-dd".
        tv_select_date.setText(DateUtils.formatDate(selectedDate.getTime(), "dd MMM yyyy"));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Instalments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void clearFocusAndHideKeyboard() {
        et_notes.clearFocus();
        et_fee_amount.clearFocus();
        hideKeyboard();
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // The date label is empty only in add mode before any date is picked.
        if (TextUtils.isEmpty(et_fee_amount.getText())) {
            showSnackbarMessage("Enter amount !!");
        } else if (TextUtils.isEmpty(tv_select_date.getText())) {
            showSnackbarMessage("Select date !!");
        } else {
            if (!isEditMode) {
                // New instalments are created only at submit time, with excludeDiscount set.
                instalment = new FeeRecordInstalment();
                instalment.setExcludeDiscount(true);
            }

            try {
                // An amount that does not parse stops here, before the due date, remarks or status
                // are written.
                instalment.setDiscountedAmount(Double.parseDouble(String.valueOf(et_fee_amount.getText())));
            } catch (NumberFormatException e) {
                showSnackbarMessage("Enter amount !!");
                return;
            }

            // NOTE: Storing due date in YYYY-MM-DD format
            instalment.setDueDate(DateUtils.formatDate(selectedDate.getTime(), "yyyy-MM-dd"));

            // Empty notes leave any remarks already on an edited instalment unchanged.
            if (!TextUtils.isEmpty(et_notes.getText())) {
                instalment.setRemarks(String.valueOf(et_notes.getText()));
            }

            // Any status other than ACTIVE is stored as 0.
            if ((AppConstants.ActiveStatus) spinner_status.getSelectedItem() == AppConstants.ActiveStatus.ACTIVE) {
                instalment.setIsActive(1);
            } else {
                instalment.setIsActive(0);
            }

            // EzCred instalments need an amount of at least 15000
            if (ezEmiStatus == 1) {
                // Example: with ezEmiStatus 1, "12000" shows the message and keeps the screen
                // open, while "15000" passes.
                String str = et_fee_amount.getText().toString();
                if (TextUtils.isEmpty(str) || Float.parseFloat(str) < 15000.0F) {
                    showSnackbarMessage("EzCred not applicable for fees less than 15,000/-");
                    return;
                }
            }

            returnResult();
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // Sent back under the same key it arrived under, so the caller reads added and edited
        // instalments the same way.
        intent.putExtra("param_instalment", instalment);

        if (isEditMode) {
            // Echoes the caller's list position, or 0 if none was given; result code 3631 marks an
            // edit and 3630 an addition.
            intent.putExtra("param_list_pos", getIntent().getIntExtra("param_list_pos", 0));
            setResult(3631, intent);
        } else {
            setResult(3630, intent);
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's close icon finishes without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
