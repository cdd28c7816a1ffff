/*
 * Shows a student's fee instalments as a RecyclerView list, one card per FeeTransaction.
 * bindTransaction fills each card with a title, a rupee total (adding tax when fees exclude tax),
 * and text colours by active state. It also sets a PAID, UNPAID or UPCOMING badge with a receipt
 * or due date, relying on the presenter for the current tax rate, date formatting and the past-due
 * check. Taps on a card or its edit icon look up the transaction at the holder's current position
 * and pass it to an optional InstalmentActionListener.
 */
package co.valmera.app.ui.tutor.feemanagement.students.paymentdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class StudentPaymentDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for the two tappable areas of a row; each receives the transaction shown in the
     * tapped row.
     */
    public interface InstalmentActionListener {
        void onEditClicked(FeeTransaction transaction);

        void onInstalmentSelected(FeeTransaction transaction);
    }

    private Context context;
    /**
     * This is the caller's own list, not a copy; updateTransactions clears and refills this same
     * instance.
     */
    private ArrayList<FeeTransaction> transactions;
    /**
     * Supplies the live tax rate for unpaid instalments, date conversion and the due-date
     * comparison used in bindTransaction.
     */
    private StudentPaymentDetailsPresenter<StudentPaymentDetailsView> feeHelper;
    /**
     * May stay null if setListener is never called; both click handlers then do nothing.
     */
    private InstalmentActionListener listener;


    public StudentPaymentDetailsAdapter(Context context, ArrayList<FeeTransaction> transactions
            , StudentPaymentDetailsPresenter<StudentPaymentDetailsView> feeHelper) {
        this.context = context;
        this.transactions = transactions;
        this.feeHelper = feeHelper;
    }

    /**
     * Replaces the contents in place, then redraws every row, since notifyDataSetChanged gives no
     * per-item change information.
     */
    public void updateTransactions(ArrayList<FeeTransaction> transactions) {
        this.transactions.clear();
        this.transactions.addAll(transactions);
        notifyDataSetChanged();
    }

    public void setListener(InstalmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((StudentPaymentDetailsViewHolder) holder, position);
    }

    public StudentPaymentDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only for layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_transaction_student, parent, false);
        return new StudentPaymentDetailsViewHolder(context, view);
    }

    public void bindTransaction(StudentPaymentDetailsViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);

        // Inactive instalments get " (" plus the INACTIVE name plus ")" appended. For example,
        // active instalment 2 named "Term fee" reads "Instalment 2 Term fee".
        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue())
            holder.tv_installment_name.setText("Instalment ".concat(String.valueOf(transaction.getInstalmentNumber())).concat(" ").concat(transaction.getTransactionName()));
        else {
            String name = "Instalment ".concat(String.valueOf(transaction.getInstalmentNumber())).concat(" ").concat(transaction.getTransactionName())
                    .concat(" (").concat(AppConstants.ActiveStatus.INACTIVE.getName()).concat(")");
            holder.tv_installment_name.setText(name);
        }

        // Fees exclude tax, so the tax percentage is added on top of the discounted amount
        if (transaction.getTaxType() == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Paid instalments keep the tax rate stored on the transaction, while unpaid ones use
            // the presenter's current rate. Example: discounted amount 1000 with tax 18 gives 180
            // + 1000 = 1180, shown as the rupee symbol followed by "1180.00".
            double taxValue = transaction.getIsPaid() == AppConstants.TriState.YES.getValue() ? transaction.getTaxValue() : feeHelper.getTaxValue();
            double amount = (taxValue * transaction.getDiscountedAmount()) / 100.0;
            amount += transaction.getDiscountedAmount();
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
            holder.tv_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f",
                    amount));
        } else {
            // Fees that already include tax are shown as the discounted amount alone.
            holder.tv_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f",
                    transaction.getDiscountedAmount()));
        }
        // Every branch sets all three colours because holders are recycled; a row left unset would
        // keep the colour of whatever transaction it showed before.
        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            holder.tv_installment_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_total_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_receipt_date.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.tv_installment_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_total_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_receipt_date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

        }

        // A paid row shows its receipt date. An unpaid row shows its due date, and whether that
        // date has passed decides between UNPAID and UPCOMING.
        if (transaction.getIsPaid() == AppConstants.TriState.YES.getValue()) {
            holder.tv_instalment_status.setText("PAID");
            holder.tv_instalment_status.setBackgroundColor(ContextCompat.getColor(context, R.color.present_green));
            holder.tv_date_heading.setText("Receipt Date");
            // Parses the raw date with the GMT pattern from resources and shows it as day, short
            // month name and four-digit year.
            holder.tv_receipt_date.setText(feeHelper.convertDateFormat(transaction.getReceiptDate(),
                    context.getString(R.string.date_format_Z_gmt),
                    "dd MMM yyyy"));
        } else {
            holder.tv_date_heading.setText("Due Date");
            holder.tv_receipt_date.setText(feeHelper.convertDateFormat(transaction.getDueDate(),
                    context.getString(R.string.date_format_Z_gmt),
                    "dd MMM yyyy"));

            // Compared against the raw due date string in the same GMT pattern. A past date gives
            // a red UNPAID badge; otherwise it reads UPCOMING.
            if (feeHelper.isDateInPast(transaction.getDueDate(), context.getString(R.string.date_format_Z_gmt))) {
                holder.tv_instalment_status.setText("UNPAID");
                holder.tv_instalment_status.setBackgroundColor(ContextCompat.getColor(context, R.color.absent_red));
            } else {
                holder.tv_instalment_status.setText("UPCOMING");
                holder.tv_instalment_status.setBackgroundColor(ContextCompat.getColor(context, R.color.tutor_pro));

            }
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Inner, non-static class so the click handlers can reach the adapter's transactions list and
     * listener.
     */
    public class StudentPaymentDetailsViewHolder extends BaseViewHolder {

        @BindView(R.id.cv_instalment)
        CardView cv_instalment;

        @BindView(R.id.tv_installment_name)
        TextView tv_installment_name;

        @BindView(R.id.iv_edit_installment)
        ImageView iv_edit_installment;

        @BindView(R.id.tv_instalment_status)
        TextView tv_instalment_status;

        @BindView(R.id.tv_total_amount)
        TextView tv_total_amount;

        @BindView(R.id.tv_date_heading)
        TextView tv_date_heading;

        @BindView(R.id.tv_receipt_date)
        TextView tv_receipt_date;

        public StudentPaymentDetailsViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Fills the annotated fields and wires both @OnClick methods through the matching
            // ViewBinding class.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_edit_installment)
        public void onOptionsInstalmentClicked() {
            // getAdapterPosition is NO_POSITION while a row is being removed or awaiting layout;
            // the check skips such taps instead of indexing the list with -1.
            int curPos = getAdapterPosition();
            if (curPos != RecyclerView.NO_POSITION && listener != null) {
                listener.onEditClicked(transactions.get(curPos));
            }
        }

        @OnClick(R.id.cv_instalment)
        public void onInstalmentClicked() {
            // A tap anywhere on the card reports a selection, separate from the edit icon's
            // onEditClicked.
            int curPos = getAdapterPosition();
            if (curPos != RecyclerView.NO_POSITION && listener != null) {
                listener.onInstalmentSelected(transactions.get(curPos));
            }
        }

    }

}
