/*
 * Screen that shows one instalment with its tax-inclusive amount and lets the tutor pick a payment
 * mode and a receipt date and add remarks, then hands these to RecordPaymentPresenter. The
 * presenter's onPaymentRecorded callback closes the screen with RESULT_OK. Failures are handled by
 * the presenter, and the screen stays open.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

/**
 * The tutor records an instalment as paid outside the app: payment mode, receipt date (today or
 * earlier) and notes. Extra: param_fee_transaction (FeeTransaction, required). Answers RESULT_OK
 * once recorded.
 */
public class RecordPaymentActivity extends BaseActivity implements RecordPaymentView {

    @Inject
    RecordPaymentPresenter<RecordPaymentView> presenter;

    private FeeTransaction transaction;
    /**
     * Starts at the moment the screen opens. Picking a date changes only year, month and day, so
     * the time of day still comes from that moment.
     */
    private final Calendar receiptDate = Calendar.getInstance();
    private TextView tvReceiptDate;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_payment);
        transaction = getIntent().getParcelableExtra("param_fee_transaction");
        // Without the instalment there is nothing to record, so the screen closes before injecting
        // or attaching anything.
        if (transaction == null) {
            showToast("Error !!");
            finish();
            return;
        }
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Record payment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView tvTitle = findViewById(R.id.tv_instalment_title);
        TextView tvAmount = findViewById(R.id.tv_amount);
        // With no student the prefix is empty: the title reads "Term fee, instalment 2" instead of
        // "<name> - Term fee, instalment 2".
        String student = transaction.getStudent() != null ? transaction.getStudent().getName() + " - " : "";
        tvTitle.setText(String.format(Locale.ENGLISH, "%s%s, instalment %d", student, transaction.getTransactionName(), transaction.getInstalmentNumber()));
        double amount = DateUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount));

        Spinner spMode = findViewById(R.id.sp_payment_mode);
        ArrayList<String> modes = new ArrayList<>();
        // Spinner positions follow enum order, so a position equals the PaymentMode ordinal. The
        // CASH preselection and the record button's values()[position] lookup both rely on this.
        for (AppConstants.PaymentMode mode : AppConstants.PaymentMode.values()) modes.add(mode.getName());
        ArrayAdapter<String> modesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modes);
        modesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMode.setAdapter(modesAdapter);
        spMode.setSelection(AppConstants.PaymentMode.CASH.ordinal());

        tvReceiptDate = findViewById(R.id.tv_receipt_date);
        showReceiptDate();
        tvReceiptDate.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(this, (picker, year, month, day) -> {
                // DatePicker months are zero-based like Calendar's, so they pass straight through.
                receiptDate.set(year, month, day);
                showReceiptDate();
            }, receiptDate.get(Calendar.YEAR), receiptDate.get(Calendar.MONTH), receiptDate.get(Calendar.DAY_OF_MONTH));
            // Blocks future dates, so the receipt date is today or earlier.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        });

        EditText etRemarks = findViewById(R.id.et_remarks);
        Button record = findViewById(R.id.btn_record_payment);
        record.setOnClickListener(v -> {
            hideKeyboard();
            AppConstants.PaymentMode mode = AppConstants.PaymentMode.values()[spMode.getSelectedItemPosition()];
            // Sends the mode's value rather than its display name, and the date formatted with the
            // GMT pattern from date_format_Z_gmt.
            presenter.recordPayment(transaction, mode.getValue(),
                    DateUtils.formatDate(receiptDate.getTime(), getString(R.string.date_format_Z_gmt)),
                    String.valueOf(etRemarks.getText()));
        });
    }

    private void showReceiptDate() {
        tvReceiptDate.setText(DateUtils.formatDate(receiptDate.getTime(), "dd MMM yyyy"));
    }

    @Override
    public void onPaymentRecorded() {
        showToast("Payment recorded");
        // RESULT_OK is set only here. Leaving by back or up sets no result, so the caller gets
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // presenter is still null when onCreate exited early because the extra was missing.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
