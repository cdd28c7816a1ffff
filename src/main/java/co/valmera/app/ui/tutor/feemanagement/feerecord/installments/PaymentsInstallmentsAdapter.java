/*
 * Shows fee instalments in a RecyclerView, one row for each list element, and reports taps on a
 * row's actions to an InstalmentActionListener. The constructor fixes the tax type and tax rate
 * used by every row. bindInstalment reads the instalment at a position and sets the row's title,
 * text colours, date label, visible actions and amount texts from that instalment's active, paid,
 * remarks, tax and EMI fields. The holder's click handlers turn the row's current adapter position
 * back into an index into the same list before calling the listener. That makes the list shared
 * state for counting, binding and clicks. Binding can also rewrite an instalment's stored due
 * date.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.content.Context;
import android.text.TextUtils;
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

import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentsInstallmentsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored as given. getItemCount, bindInstalment and every click handler index into this same
     * list.
     */
    private ArrayList<FeeRecordInstalment> instalments;
    private InstalmentActionListener listener;
    private AppConstants.TaxType taxType;
    private boolean excludeDiscount;
    private float taxRate;


    /**
     * The int tax type is converted once through valueOfTax, and all rows then share the resulting
     * value.
     */
    public PaymentsInstallmentsAdapter(Context context, ArrayList<FeeRecordInstalment> instalments, int taxType, float taxRate, boolean excludeDiscount) {
        this.context = context;
        this.instalments = instalments;
        this.taxType = AppConstants.TaxType.valueOfTax(taxType);
        this.excludeDiscount = excludeDiscount;
        this.taxRate = taxRate;
    }

    /**
     * May stay unset. Each click handler checks for null before calling it.
     */
    public void setListener(InstalmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, because inflateViewHolder inflates the same row layout for every
        // position.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from inflateViewHolder.
        PaymentsInstallmentsViewHolder viewHolder = (PaymentsInstallmentsViewHolder) holder;
        bindInstalment(viewHolder, position);
    }

    public PaymentsInstallmentsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_payment_installment, parent, false);
        return new PaymentsInstallmentsViewHolder(context, itemView);
    }

    public void bindInstalment(PaymentsInstallmentsViewHolder holder, int position) {
        FeeRecordInstalment instalment = instalments.get(position);
        // Titles are one-based: position 0 is shown as "Instalment 1".
        int instalmentNumber = position + 1;

        // Active rows get a plain title and black amounts. Any other value adds the inactive
        // status name in brackets to the title, for example "Instalment 3 (…)", and greys the
        // amounts.
        if (instalment.getIsActive() == AppConstants.TriState.YES.getValue()) {
            holder.tv_instalment_name.setText("Instalment ".concat(String.valueOf(instalmentNumber)));
            holder.tv_instalment_due_date.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_total_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_tax_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_fee_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            String instalmentName = "Instalment ".concat(String.valueOf(instalmentNumber)).concat(" (").concat(AppConstants.ActiveStatus.INACTIVE.getName().concat(")"));
            holder.tv_instalment_name.setText(instalmentName);
            holder.tv_instalment_due_date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_total_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_tax_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_fee_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }


        if (instalment.isExcludeDiscount()) {
            instalment.setDueDate(instalment.getDueDate());
        } else {
            // This runs before the due date text is set, so the row below already reads the
            // yyyy-MM-dd form. The stored due date is replaced with it for later binds and
            // listeners too. When the conversion yields null, the old value stays.
            String date = DateUtils.formatDate(instalment.getDueDate(), context.getString(R.string.date_format_Z_gmt), "yyyy-MM-dd");
            if (date != null) {
                instalment.setDueDate(date);
            }
        }

        // Paid rows show the receipt date and only the download action. Unpaid rows show the due
        // date, the edit and delete actions and the divider between them. Both dates are
        // reformatted from yyyy-MM-dd to dd MMM yyyy.
        if (instalment.getIsPaid() == AppConstants.TriState.YES.getValue()) {
            holder.tv_instalment_due_date_heading.setText("Receipt Date");
            holder.tv_instalment_due_date.setText(DateUtils.formatDate(instalment.getReceiptDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            holder.tv_instalment_is_paid.setVisibility(View.VISIBLE);
            holder.tv_instalment_edit.setVisibility(View.GONE);
            holder.tv_instalment_delete.setVisibility(View.GONE);
            holder.view_vertical_divider.setVisibility(View.GONE);
            holder.tv_instalment_download.setVisibility(View.VISIBLE);
        } else {
            holder.tv_instalment_due_date_heading.setText("Due Date");
            holder.tv_instalment_due_date.setText(DateUtils.formatDate(instalment.getDueDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            holder.tv_instalment_is_paid.setVisibility(View.GONE);
            holder.tv_instalment_edit.setVisibility(View.VISIBLE);
            holder.tv_instalment_delete.setVisibility(View.VISIBLE);
            holder.view_vertical_divider.setVisibility(View.VISIBLE);
            holder.tv_instalment_download.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so the notes link appears only when remarks
        // has text.
        if (TextUtils.isEmpty(instalment.getRemarks())) {
            holder.tv_instalment_view_notes.setVisibility(View.GONE);
        } else {
            holder.tv_instalment_view_notes.setVisibility(View.VISIBLE);
        }

        // Without tax, the tax text is the rupee symbol followed by "0", and the fee and total
        // both show the discounted amount. Locale.ENGLISH keeps a dot as the decimal separator in
        // every %.2f below.
        if (taxType == AppConstants.TaxType.NO_TAX) {
            holder.tv_instalment_tax_heading.setText(AppConstants.TaxType.NO_TAX.getName());
            holder.tv_instalment_tax_amount.setText(context.getString(R.string.rupee_symbol).concat("0"));
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", instalment.getDiscountedAmount()));
        } else if (taxType == AppConstants.TaxType.FEES_INCLUDING_TAX) {
            holder.tv_instalment_tax_heading.setText(AppConstants.TaxType.FEES_INCLUDING_TAX.getName());
            holder.tv_instalment_tax_amount.setText("Taxes included");
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", instalment.getDiscountedAmount()));
        } else if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX) {
            holder.tv_instalment_tax_heading.setText(AppConstants.TaxType.FEES_EXCLUDING_TAX.getName());
            // Paid rows use the tax percentage stored on the instalment, while unpaid rows use the
            // adapter's current rate. For example, a discounted amount of 1000 at a rate of 18
            // gives a tax of 180.00 and a total of 1180.00.
            double tax;
            if (instalment.getIsPaid() == AppConstants.TriState.YES.getValue())
                tax = (instalment.getTaxValue() * instalment.getDiscountedAmount()) / 100.0;
            else
                tax = ((double) taxRate * instalment.getDiscountedAmount()) / 100.0;

            holder.tv_instalment_tax_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", tax));
            double totalFees = tax + instalment.getDiscountedAmount();
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol) + "%.2f", totalFees));
        }

        // The llPayViaEzCredAvailable layout is shown only when getEzEMIActive equals the YES
        // value.
        if (instalment.getEzEMIActive() == AppConstants.TriState.YES.getValue()) {
            holder.llPayViaEzCredAvailable.setVisibility(View.VISIBLE);
        } else {
            holder.llPayViaEzCredAvailable.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    /**
     * Each action callback receives the adapter position together with the list element at that
     * position. onViewRemarks receives only the remarks text.
     */
    public interface InstalmentActionListener {
        void onEdit(int position, FeeRecordInstalment instalment);

        void onDelete(int position, FeeRecordInstalment instalment);

        void onDownload(int position, FeeRecordInstalment instalment);

        void onViewRemarks(String remarks);
    }

    /**
     * An inner class, so its handlers can read the adapter's listener and instalments list
     * directly.
     */
    public class PaymentsInstallmentsViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_instalment_name)
        TextView tv_instalment_name;

        @BindView(R.id.tv_instalment_is_paid)
        TextView tv_instalment_is_paid;

        @BindView(R.id.tv_instalment_view_notes)
        TextView tv_instalment_view_notes;

        @BindView(R.id.tv_instalment_tax_heading)
        TextView tv_instalment_tax_heading;

        @BindView(R.id.tv_instalment_fee_amount)
        TextView tv_instalment_fee_amount;

        @BindView(R.id.tv_instalment_tax_amount)
        TextView tv_instalment_tax_amount;

        @BindView(R.id.tv_instalment_due_date_heading)
        TextView tv_instalment_due_date_heading;

        @BindView(R.id.tv_instalment_due_date)
        TextView tv_instalment_due_date;

        @BindView(R.id.tv_instalment_total_amount)
        TextView tv_instalment_total_amount;

        @BindView(R.id.tv_instalment_download)
        TextView tv_instalment_download;

        @BindView(R.id.tv_instalment_edit)
        TextView tv_instalment_edit;

        @BindView(R.id.tv_instalment_delete)
        TextView tv_instalment_delete;

        @BindView(R.id.view_vertical_divider)
        View view_vertical_divider;

        @BindView(R.id.llPayViaEzCredAvailable)
        LinearLayout llPayViaEzCredAvailable;

        public PaymentsInstallmentsViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Fills the annotated fields and wires the four click handlers below through the
            // matching binding class.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_instalment_view_notes)
        public void onViewRemarksClicked() {
            // getAdapterPosition returns NO_POSITION when the row is no longer tied to an adapter
            // item, and such clicks are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onViewRemarks(instalments.get(position).getRemarks());
            }
        }

        @OnClick(R.id.tv_instalment_edit)
        public void onEditClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                // Any exception thrown by onEdit is printed and swallowed, so it does not
                // propagate out of the click.
                try {
                    listener.onEdit(position, instalments.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @OnClick(R.id.tv_instalment_delete)
        public void onDeleteClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Delete is offered only for active instalments. For an inactive one the holder
                // shows a message and the listener is not called.
                if (instalments.get(position).getIsActive() == AppConstants.TriState.YES.getValue()) {
                    if (listener != null) {
                        listener.onDelete(position, instalments.get(position));
                    }
                } else {
                    showMessage("Make Instalment active first !!");
                }
            }
        }

        @OnClick(R.id.tv_instalment_download)
        public void onDownloadClicked() {
            int position = getAdapterPosition();
            // Unlike delete, download does not check whether the instalment is active.
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onDownload(position, instalments.get(position));
                }
            }
        }
    }
}
