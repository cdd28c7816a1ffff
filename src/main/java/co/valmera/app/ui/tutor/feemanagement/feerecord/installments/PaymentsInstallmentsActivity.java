/*
 * Shows a fee record's instalments in a list. The user can add or edit them in
 * AddEditInstallmentActivity and delete unpaid ones, and on save the whole list goes to the
 * presenter. A record whose id is 0 or less is treated as new: its instalments come from the
 * intent and saving creates it. Any other record is fetched by id, onFeeRecordLoaded fills the
 * list, and saving updates it. The local instalments list is the only working copy: every change
 * goes into it, sets changed, and calls showInstalments to rebuild the adapter and summary. Back
 * navigation asks before discarding once changed is set.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

/**
 * The instalments of a fee record. Given a record without id (built by FeeRecordActivity) it
 * reviews the instalments and creates the record; given one with only an id it loads the record
 * and saves the changes. Instalments can be added, edited and deleted (paid ones stay).
 * Extra: param_fee_record (FeeRecord). Answers RESULT_OK once saved.
 */
public class PaymentsInstallmentsActivity extends BaseActivity implements PaymentsInstallmentsView, PaymentsInstallmentsAdapter.InstalmentActionListener {

    /**
     * Request code matched in onActivityResult; the two result codes below tell an added
     * instalment from an edited one.
     */
    private static final int REQUEST_INSTALMENT = 3629;
    private static final int RESULT_INSTALMENT_ADDED = 3630;
    private static final int RESULT_INSTALMENT_EDITED = 3631;

    @Inject
    PaymentsInstallmentsPresenter<PaymentsInstallmentsView> presenter;

    private FeeRecord feeRecord;
    private boolean isNewRecord;
    /**
     * Working copy that is edited in place and copied into the record only when saving.
     */
    private final ArrayList<FeeRecordInstalment> instalments = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tvSummary;
    private TextView tvNoInstalments;
    /**
     * Set by any add, edit or delete; onBackPressed reads it to ask before leaving.
     */
    private boolean changed = false;

    @Override
    protected BaseViewModel getViewModel() {
        // This screen works through a presenter and has no view model, so the base class gets
        // null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_installments);
        feeRecord = getIntent().getParcelableExtra("param_fee_record");
        // Without the record there is nothing to show, so the screen closes before the presenter
        // is injected or attached; the null check in onDestroy covers this path.
        if (feeRecord == null) {
            showToast("Error !!");
            finish();
            return;
        }
        // Example: an id of 0 from the form marks a new record, while an id of 57 loads record 57.
        isNewRecord = feeRecord.getId() <= 0;
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Instalments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tvSummary = findViewById(R.id.tv_fee_summary);
        tvNoInstalments = findViewById(R.id.tv_no_instalments);
        recyclerView = findViewById(R.id.rv_instalments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Button addInstalment = findViewById(R.id.btn_add_instalment);
        Button save = findViewById(R.id.btn_save);
        save.setText(isNewRecord ? "Create fee record" : "Save");
        addInstalment.setOnClickListener(v -> openInstalment(null, -1));
        save.setOnClickListener(v -> save());

        // A new record shows at once from the instalments it arrived with; an existing one waits
        // for onFeeRecordLoaded.
        if (isNewRecord) {
            if (feeRecord.getInstalments() != null) instalments.addAll(feeRecord.getInstalments());
            showInstalments();
        } else {
            presenter.fetchFeeRecord(feeRecord.getId());
        }
    }

    private void showInstalments() {
        // Each refresh sets a fresh adapter over the same list, so the adapter always shows the
        // current working copy.
        PaymentsInstallmentsAdapter adapter = new PaymentsInstallmentsAdapter(this, instalments, feeRecord.getTaxType(),
                presenter.getTaxValue(), false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        double total = 0;
        for (FeeRecordInstalment instalment : instalments) total += instalment.getDiscountedAmount();
        // Locale.ENGLISH keeps a dot as the decimal separator. Example: the name "Term 1" with
        // discounted amounts 1000.5 and 2000 gives "Term 1: ", then the rupee symbol, then "
        // 3000.50 in 2 instalment(s)". An empty name drops the prefix.
        tvSummary.setText(String.format(Locale.ENGLISH, "%s%s %.2f in %d instalment(s)",
                TextUtils.isEmpty(feeRecord.getName()) ? "" : feeRecord.getName() + ": ",
                getString(R.string.rupee_symbol), total, instalments.size()));
        tvNoInstalments.setVisibility(instalments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFeeRecordLoaded(FeeRecord loaded) {
        // The loaded record replaces the one from the intent, so later saves send its full data.
        // changed stays false because nothing has been edited yet.
        feeRecord = loaded;
        instalments.clear();
        if (loaded.getInstalments() != null) instalments.addAll(loaded.getInstalments());
        showInstalments();
    }

    private void save() {
        if (instalments.isEmpty()) {
            showSnackbarMessage("Add at least one instalment");
            return;
        }
        // The record gets a copy of the list, and its instalment count is kept equal to the list's
        // size.
        feeRecord.setInstalments(new ArrayList<>(instalments));
        feeRecord.setNumberOfInstalments(instalments.size());
        if (isNewRecord) presenter.createFeeRecord(feeRecord);
        else presenter.updateFeeRecord(feeRecord);
    }

    @Override
    public void onFeeRecordSaved() {
        showToast(isNewRecord ? "Fee record created" : "Fee record updated");
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void openInstalment(FeeRecordInstalment instalment, int position) {
        Intent intent = new Intent(this, AddEditInstallmentActivity.class);
        intent.putExtra("param_tax_type", AppConstants.TaxType.valueOfTax(feeRecord.getTaxType()));
        intent.putExtra("param_tax_amount", presenter.getTaxValue());
        String doj = feeRecord.getDateOfJoining();
        // Without a joining date, the current time formatted with date_format_Z_gmt is passed, so
        // the editor always receives a date.
        if (TextUtils.isEmpty(doj))
            doj = DateUtils.formatDate(System.currentTimeMillis(), getString(R.string.date_format_Z_gmt));
        intent.putExtra("param_fee_record_doj", doj);
        intent.putExtra("PARAM_IS_EZ_EMI_AVAILABLE", feeRecord.getEzEMIActive());
        // Only an edit passes the instalment and its position; adding (null, -1) passes neither,
        // and the result code then decides between append and replace.
        if (instalment != null) {
            intent.putExtra("param_instalment", instalment);
            intent.putExtra("param_list_pos", position);
        }
        startActivityForResult(intent, REQUEST_INSTALMENT);
    }

    // --- adapter actions

    @Override
    public void onEdit(int position, FeeRecordInstalment instalment) {
        // Paid instalments are locked, so editing is refused before the editor opens.
        if (instalment.getIsPaid() == AppConstants.TriState.YES.getValue()) {
            showSnackbarMessage("A paid instalment cannot be changed");
            return;
        }
        openInstalment(instalment, position);
    }

    @Override
    public void onDelete(int position, FeeRecordInstalment instalment) {
        if (instalment.getIsPaid() == AppConstants.TriState.YES.getValue()) {
            showSnackbarMessage("A paid instalment cannot be deleted");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Delete instalment?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // The position is checked again when the deletion is confirmed; an
                    // out-of-range position removes nothing.
                    if (position >= 0 && position < instalments.size()) {
                        instalments.remove(position);
                        changed = true;
                        showInstalments();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onDownload(int position, FeeRecordInstalment instalment) {
        // Receipts are downloaded from the paid list, where their links are.
        showSnackbarMessage(TextUtils.isEmpty(instalment.getReceiptDate())
                ? "Receipt not available currently !!" : "Download the receipt from the Paid tab");
    }

    @Override
    public void onViewRemarks(String remarks) {
        new AlertDialog.Builder(this)
                .setTitle("Notes")
                .setMessage(remarks)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and results without data, are ignored.
        if (requestCode != REQUEST_INSTALMENT || data == null) return;
        FeeRecordInstalment instalment = data.getParcelableExtra("param_instalment");
        if (instalment == null) return;
        if (resultCode == RESULT_INSTALMENT_ADDED) {
            instalments.add(instalment);
        } else if (resultCode == RESULT_INSTALMENT_EDITED) {
            int position = data.getIntExtra("param_list_pos", -1);
            // Example: an edited position of 2 in a list of 5 replaces item 2, while a position of
            // -1 or 5 appends the instalment instead.
            if (position >= 0 && position < instalments.size()) instalments.set(position, instalment);
            else instalments.add(instalment);
        } else {
            // Any other result code changes nothing and leaves changed as it was.
            return;
        }
        changed = true;
        showInstalments();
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
    public void onBackPressed() {
        // With unsaved changes, Discard calls finish directly instead of the default back
        // handling, and Keep editing only closes the dialog.
        if (changed) {
            new AlertDialog.Builder(this)
                    .setTitle("Discard changes?")
                    .setPositiveButton("Discard", (dialog, which) -> finish())
                    .setNegativeButton("Keep editing", null)
                    .show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is null when onCreate closed the screen early, before injection.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
