/*
 * Shows a user's coin credit and debit entries in a RecyclerView, one inflated row per entry in a
 * list the adapter holds and grows. Each row's amount text depends on the sign of the entry's
 * amount, and its date is formatted by the presenter passed in. New pages are appended through
 * addHistory, which reports only the inserted range to the view.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class CreditHistoryAdapter extends RecyclerView.Adapter<CreditHistoryAdapter.CreditHistoryViewHolder> {

    private ArrayList<CreditsHistory> creditsHistory;
    private LayoutInflater inflater;
    private CreditHistoryMvpPresenter<CreditManagementView> presenter;

    public CreditHistoryAdapter(ArrayList<CreditsHistory> creditsHistory, Context context, CreditHistoryMvpPresenter<CreditManagementView> presenter) {
        this.creditsHistory = creditsHistory;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public CreditHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CreditHistoryViewHolder(inflater.inflate(R.layout.row_credit_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CreditHistoryAdapter.CreditHistoryViewHolder viewHolder, int i) {
        CreditsHistory creditsHistory = this.creditsHistory.get(i);
        // Negative amounts are shown as debits with the sign removed, so -15 becomes "15 Coins
        // Debited". Zero and positive amounts read as credited, for example "0 Coins Credited".
        if (creditsHistory.getAmount() < 0) {
            viewHolder.tv_points.setText(String.format(Locale.ENGLISH,"%d Coins Debited", Math.abs(creditsHistory.getAmount())));
        } else {
            viewHolder.tv_points.setText(String.format(Locale.ENGLISH,"%d Coins Credited", creditsHistory.getAmount()));
        }

        viewHolder.tv_action.setText(creditsHistory.getAction());
        // formatDate reads its format patterns through the presenter's view, so binding a row
        // relies on that view being attached.
        viewHolder.tv_time.setText(presenter.formatDate(creditsHistory.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return creditsHistory.size();
    }

    class CreditHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_points)
        TextView tv_points;
        @BindView(R.id.tv_action)
        TextView tv_action;
        @BindView(R.id.tv_time)
        TextView tv_time;


        CreditHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    void addHistory(ArrayList<CreditsHistory> creditsHistory) {
        if (creditsHistory.size() > 0) {
            this.creditsHistory.addAll(creditsHistory);
            // The start index is the old size. With 20 rows and 5 new entries, the list grows to
            // 25 and the range starts at 20 with a count of 5. Empty batches are skipped, so no
            // zero-length insert is signalled.
            notifyItemRangeInserted(this.creditsHistory.size() - creditsHistory.size(), creditsHistory.size());
        }
    }
}
