/*
 * Lists fee transactions in a RecyclerView in one of two display modes, chosen once in the
 * constructor. In selection mode a row shows the transaction name and uses its own tax value.
 * Otherwise it shows the student's name and takes the tax value from the presenter. bindItem fills
 * each row with the after-tax amount, the instalment label, a due date relative to a fixed "now",
 * colours for active and inactive state, the divider or footer, and the credit badge. Row taps go
 * to ViewHolder.onRootViewClicked. With no selection it reports the item to the listener.
 * Otherwise it toggles selection and reports when the selection becomes empty.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class UnpaidUpcomingAdapter extends RecyclerView.Adapter<UnpaidUpcomingAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored as is, so clearItems and addItems change that same list object.
     */
    private ArrayList<FeeTransaction> transactions;
    private LayoutInflater inflater;
    private SelectionListener listener;
    private SimpleDateFormat dateFormat;
    /**
     * Captured once in the constructor. Every row's relative due date is measured against this
     * instant, so the labels don't advance while the adapter lives.
     */
    private long nowMillis;
    private boolean isOverdue;
    /**
     * Set membership follows FeeTransaction's equals and hashCode. Each transaction's own
     * isSelected flag is kept in step with this set.
     */
    private HashSet<FeeTransaction> selectedTransactions;
    private boolean selectionMode;
    private MvpPresenter<? extends BaseView> feeSettings;

    public UnpaidUpcomingAdapter(Context mContext, ArrayList<FeeTransaction> transactions, SelectionListener listener, boolean isOverdue, boolean selectionMode,
                                 MvpPresenter<? extends BaseView> feeSettings) {
        this.mContext = mContext;
        this.isOverdue = isOverdue;
        this.transactions = transactions;
        inflater = LayoutInflater.from(mContext);
        nowMillis = System.currentTimeMillis();
        this.listener = listener;
        // The pattern comes from a string resource and is parsed in GMT with an English locale, so
        // parsing doesn't depend on the device's locale or time zone.
        dateFormat = new SimpleDateFormat(mContext.getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.feeSettings = feeSettings;
        this.selectionMode = selectionMode;
        selectedTransactions = new HashSet<>();
    }

    public void clearItems() {
        transactions.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the set is emptied, with no notify. Rows lose their highlight when next bound, because
     * bindItem highlights only while the set is non-empty and otherwise clears the item's flag.
     */
    public void clearSelection() {
        selectedTransactions.clear();
    }

    public void addItems(ArrayList<FeeTransaction> transactions) {
        this.transactions.addAll(transactions);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(viewGroup, viewType);
    }

    /**
     * Every row inflates the same item_unpaid layout. Passing false lets RecyclerView attach the
     * view itself while the parent still supplies the layout params.
     */
    public ViewHolder newViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_unpaid, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        FeeTransaction transaction = transactions.get(position);

        // All three conditions must hold for the highlight. Any other case paints the row white
        // and clears the item's flag, so a stale flag is reset on rebind.
        if (selectionMode && selectedTransactions.size() > 0 && transaction.isSelected()) {
            viewHolder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryWith10Alpha));
        } else {
            viewHolder.root_view.setBackgroundColor( ContextCompat.getColor(mContext, R.color.white));
            transaction.setIsSelected(false);
        }

        if (selectionMode) {
            viewHolder.tv_name.setText(transaction.getTransactionName());
        } else {
            viewHolder.tv_name.setText(transaction.getStudent().getName());
        }
        double afterTax;
        if (selectionMode) {
            // Both branches compute the amount after tax from the discounted amount and the tax
            // type. Only the tax value differs: the transaction's own in selection mode, the
            // presenter's otherwise.
            afterTax = DateUtils.getAmountAfterTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        } else {
            afterTax = DateUtils.getAmountAfterTax(transaction.getDiscountedAmount(), transaction.getTaxType(), feeSettings.getTaxValue());
        }
        // For example, an afterTax of 1234.5 shows as the rupee symbol followed by "1234.50". The
        // English locale keeps the dot as the decimal separator.
        viewHolder.tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", mContext.getString(R.string.rupee_symbol), afterTax));
        if (selectionMode) {
            viewHolder.tv_installment.setText(String.format(Locale.ENGLISH, "Installment - %d", transaction.getInstalmentNumber()));
        } else {
            viewHolder.tv_installment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", transaction.getTransactionName(), transaction.getInstalmentNumber()));
        }

        // Inactive transactions show their name and amount in the secondary text colour.
        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            viewHolder.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            viewHolder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            viewHolder.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
            viewHolder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
        }

        if (isOverdue) {
            viewHolder.tv_date.setTextColor( ContextCompat.getColor(mContext, R.color.red3));
        } else {
            viewHolder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
        }

        // For active rows the due date is parsed and shown relative to nowMillis in whole days,
        // for example "in 3 days". If parsing throws, the exception is printed and tv_date is not
        // set during this bind.
        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            try {
                viewHolder.tv_date.setText(android.text.format.DateUtils.getRelativeTimeSpanString(dateFormat.parse(transaction.getDueDate()).getTime(), nowMillis, android.text.format.DateUtils.DAY_IN_MILLIS));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.tv_date.setText(AppConstants.ActiveStatus.INACTIVE.getName().concat(" Instalment"));
        }

        // Only the last position hides the divider and shows the footer. Every other row does the
        // reverse, so recycled holders are reset.
        if (position == transactions.size() - 1) {
            viewHolder.v_divider.setVisibility(View.GONE);
            viewHolder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_divider.setVisibility(View.VISIBLE);
            viewHolder.common_layout_footer.setVisibility(View.GONE);
        }

        if(transaction.getEzEMIActive() == AppConstants.TriState.YES.getValue()){
            viewHolder.llEzCreditAvailable.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llEzCreditAvailable.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list, so callers can't change the set through it. Its order is the HashSet's
     * iteration order, not the list order.
     */
    public ArrayList<FeeTransaction> getSelectedTransactions() {
        return new ArrayList<>(selectedTransactions);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * onItemClicked receives a tapped transaction when nothing is selected.
     * onSelectionModeChanged(false) fires when the last selected item is deselected.
     */
    public interface SelectionListener {
        void onItemClicked(FeeTransaction transaction);

        void onSelectionModeChanged(boolean selectionMode);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_amount)
        TextView tv_amount;
        @BindView(R.id.tv_installment)
        TextView tv_installment;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.root_view)
        LinearLayout root_view;
        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;
        @BindView(R.id.llEzCreditAvailable)
        LinearLayout llEzCreditAvailable;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_view)
        public void onRootViewClicked() {
            // With nothing selected, a tap reports the item to the listener. A holder has no
            // adapter position (NO_POSITION) during removal, for example.
            if (selectedTransactions.size() == 0) {
                if (UnpaidUpcomingAdapter.this.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(transactions.get(getAdapterPosition()));
                }
            } else {
                // Only active transactions at a valid position can be toggled. A tap on an
                // inactive row changes nothing, but it still reaches the empty-set check below.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && transactions.get(position).getIsActive() == AppConstants.TriState.YES.getValue()) {
                    if (transactions.get(position).isSelected()) {
                        transactions.get(position).setIsSelected(false);
                        selectedTransactions.remove(transactions.get(position));
                    } else {
                        transactions.get(position).setIsSelected(true);
                        selectedTransactions.add(transactions.get(position));
                    }
                    // Rebinds only this row so bindItem applies or removes its highlight.
                    notifyItemChanged(position);
                }
                // When the set becomes empty, the listener is told that selection mode ended. The
                // adapter's own selectionMode field is left unchanged.
                if (selectedTransactions.size() == 0) {
                    if (listener != null) {
                        listener.onSelectionModeChanged(false);
                    }
                }
            }
        }
    }
}
