/*
 * Shows fee transactions as RecyclerView rows, each with a name, a final amount in rupees, an
 * installment label, a receipt date, a payment-mode icon, and either a divider or a footer. The
 * adapter works on the list the caller passes in, changing it in place when cleared or added to
 * and then redrawing every row. A row tap travels from the generated binding's debounced listener
 * to onRootViewClicked, which finds the transaction at the holder's current position and hands it
 * to the listener. showTransactionName chooses whether the name line shows the transaction name or
 * the student's name, and the installment label changes to match.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, so clearItems and addItems change that same list.
     */
    private ArrayList<FeeTransaction> transactions;
    private Context mContext;
    private LayoutInflater inflater;
    private PaidItemListener itemListener;
    private boolean showTransactionName;

    public PaidAdapter(Context context, ArrayList<FeeTransaction> transactions, PaidItemListener listener, boolean showTransactionName) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.transactions = transactions;
        this.itemListener = listener;
        this.showTransactionName = showTransactionName;
    }

    public void clearItems() {
        transactions.clear();
        // A full refresh rebinds every row, which also moves the footer when the last position
        // changes.
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<FeeTransaction> list) {
        transactions.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PaidAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new PaidAdapter.ViewHolder(inflater.inflate(R.layout.item_paid, parent, false));
    }

    @Override
    public void onBindViewHolder(PaidAdapter.ViewHolder holder, int position) {
        FeeTransaction feeTransaction = transactions.get(position);
        // When the name line shows the transaction name, the installment label leaves it out.
        // Otherwise the student's name goes here and the transaction name moves into the
        // installment label.
        if (showTransactionName) {
            holder.tv_name.setText(feeTransaction.getTransactionName());
        } else {
            holder.tv_name.setText(feeTransaction.getStudent().getName());
        }

        // The displayed amount is the discounted amount with tax applied from the tax type and
        // value, not the raw fee.
        double finalAmount = DateUtils.calculateFinalAmount(feeTransaction.getDiscountedAmount(), feeTransaction.getTaxType(), feeTransaction.getTaxValue());

        // Locale.ENGLISH keeps a dot as the decimal separator, so a final amount of 1500.0 shows
        // as the rupee symbol followed by 1500.00.
        holder.tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f",
                mContext.getString(R.string.rupee_symbol), finalAmount));

        if (showTransactionName) {
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "Installment - %d",
                    feeTransaction.getInstalmentNumber()));
        } else {
            // For example, a transaction named Fee on instalment 2 reads "Fee Installment - 2".
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "%s Installment - %d",
                    feeTransaction.getTransactionName(), feeTransaction.getInstalmentNumber()));
        }
        // The receipt date is parsed with the pattern from resources and shown as day, full month
        // name and four-digit year.
        holder.tv_date.setText(DateUtils.formatDate(feeTransaction.getReceiptDate(),
                mContext.getString(R.string.date_format_Z_gmt), "dd MMMM yyyy"));

        // Any mode other than cash gets the card icon.
        if (feeTransaction.getPaymentMode().equals(AppConstants.PaymentMode.CASH.getValue()))
            ViewUtils.loadImageWithPlaceholder(holder.iv_payment_mode,
                    null, ContextCompat.getDrawable(mContext, R.drawable.ic_cash));
        else
            ViewUtils.loadImageWithPlaceholder(holder.iv_payment_mode,
                    null, ContextCompat.getDrawable(mContext, R.drawable.ic_card));

        // The last row shows the footer instead of a divider
        if (position == transactions.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            // Both views are set in both branches because recycled holders keep whatever
            // visibility their previous row left.
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Receives the transaction of the row that was tapped.
     */
    interface PaidItemListener {
        void onTransactionSelected(FeeTransaction feeTransaction);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_payment_mode)
        ImageView iv_payment_mode;
        @BindView(R.id.tv_amount)
        TextView tv_amount;
        @BindView(R.id.tv_installment)
        TextView tv_installment;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding assigns the annotated fields and attaches the root-view click listener.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_view)
        public void onRootViewClicked() {
            // The position is read at click time because it can differ from the one used when the
            // row was bound.
            int position = getAdapterPosition();
            // NO_POSITION happens while the row is being removed or laid out. The size check
            // covers a list cleared after binding, for example position 3 when clearItems has left
            // size 0.
            if (position == RecyclerView.NO_POSITION || position >= transactions.size()) return;
            itemListener.onTransactionSelected(transactions.get(position));
        }
    }
}
