/*
 * Shows the instalments passed in the intent with their due dates and amounts. It sums them
 * through the presenter and starts the payment screen for that total. When the payment screen
 * returns success with data, the presenter records the payment and calls onFeesPaid. Any other
 * return of that request only shows a toast. The presenter is attached before the intent is
 * checked, so onDestroy detaches it even after an early finish.
 */
package co.valmera.app.ui.student.payfee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Pays fee instalments (PARAM_TRANSACTIONS) online: lists them with the total, takes the payment
 * through the payment screen, then records it. RESULT_OK once the fees are recorded as paid.
 */
public class PayFeeActivity extends BaseActivity implements PayFeeView {

    /**
     * Request code that matches the payment screen's result in onActivityResult.
     */
    private static final int REQUEST_PAYMENT = 3911;

    @Inject
    PayFeePresenter<PayFeeView> presenter;

    private ArrayList<FeeTransaction> instalments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee);
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        instalments = getIntent().getParcelableArrayListExtra("PARAM_TRANSACTIONS");
        // With no instalments there is nothing to pay, so the screen closes before building any
        // view.
        if (instalments == null || instalments.isEmpty()) {
            showToast("No instalment to pay");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar_pay_fee);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Pay Fees");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout list = findViewById(R.id.ll_pay_fee_instalments);
        for (FeeTransaction instalment : instalments) {
            // Each row is inflated without attaching, then added explicitly; a missing due date
            // prints as a dash.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_pay_fee_instalment, list, false);
            row.setText(String.format(Locale.ENGLISH, "%s\nDue %s\n\u20B9 %.2f", instalment.getTransactionName(),
                    instalment.getDueDate() == null ? "-" : instalment.getDueDate(), instalment.getDiscountedAmount()));
            list.addView(row);
        }
        // The amount is in paise; the total line divides by 100.0 for display, so 225049 shows as
        // Total, the currency sign and 2250.49.
        long amount = presenter.getPayableAmount(instalments);
        ((TextView) findViewById(R.id.tv_pay_fee_total)).setText(String.format(Locale.ENGLISH, "Total: \u20B9 %.2f", amount / 100.0));
        Button pay = findViewById(R.id.btn_pay_fee);
        // The payment screen receives the same paise amount and, as its id, the first instalment's
        // userFeeId labelled userFeeId.
        pay.setOnClickListener(v -> startActivityForResult(new Intent(this, CommonOnlinePayActivity.class)
                .putExtra(CommonOnlinePayActivity.PARAM_AMOUNT, amount)
                .putExtra(CommonOnlinePayActivity.PARAM_ID, String.valueOf(instalments.get(0).getUserFeeId()))
                .putExtra(CommonOnlinePayActivity.PARAM_ID_LABEL, "userFeeId"), REQUEST_PAYMENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gateway payment id and the amount come back in the result; the amount defaults to 0
        // if that extra is absent.
        if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK && data != null) {
            presenter.confirmPayment(instalments, data.getStringExtra(CommonOnlinePayActivity.PARAM_RAZORPAY_ID),
                    data.getLongExtra(CommonOnlinePayActivity.PARAM_AMOUNT, 0));
        } else if (requestCode == REQUEST_PAYMENT) {
            showToast("Payment not completed");
        }
    }

    @Override
    public void onFeesPaid() {
        showToast("Fees paid successfully");
        // Tells the opening screen that the fees were recorded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
