/*
 * Adapts a growing list of enquiry history entries to rows. The activity appends each fetched page
 * through addHistoryItems. Each row shows the title, an optional date formatted by the presenter,
 * an optional assignee, and a view control that appears only when message text exists. Clicks on
 * that control go to the listener with the entry at the holder's current position.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.se.R;

import java.util.ArrayList;

public class EnquiryHistoryAdapter extends RecyclerView.Adapter<EnquiryHistoryAdapter.EnquiryHistoryViewHolder> {

    /**
     * The adapter keeps and changes the list it is given; the activity passes a fresh empty one.
     */
    private ArrayList<EnquiryHistory> enquiryHistoryList;
    private LayoutInflater inflater;
    private OnEnquiryViewClickListener listener;
    private EnquiryHistoryPresenter<EnquiryHistoryView> presenter;

    public interface OnEnquiryViewClickListener {
        void onViewEnquiryClicked(EnquiryHistory enquiryHistory);
    }

    public EnquiryHistoryAdapter(ArrayList<EnquiryHistory> enquiryHistoryList, Context context, EnquiryHistoryPresenter<EnquiryHistoryView> presenter, OnEnquiryViewClickListener listener) {
        this.enquiryHistoryList = enquiryHistoryList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.presenter = presenter;
    }

    void addHistoryItems(ArrayList<EnquiryHistory> items) {
        enquiryHistoryList.addAll(items);
        // notifyDataSetChanged rebinds every row, not just the appended range.
        notifyDataSetChanged();
    }

    @Override
    public EnquiryHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EnquiryHistoryViewHolder holder, int position) {
        bindHistoryViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return enquiryHistoryList.size();
    }

    public EnquiryHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new EnquiryHistoryViewHolder(inflater.inflate(R.layout.row_enquiry_history, parent, false));
    }

    public void bindHistoryViewHolder(EnquiryHistoryViewHolder holder, int position) {
        EnquiryHistory enquiryHistory = enquiryHistoryList.get(position);
        holder.tv_enquiry_status.setText(enquiryHistory.getTitle());

        // The date is trimmed before the empty check, so "  " becomes "" and the date is hidden.
        // Each branch sets visibility both ways because holders are recycled; otherwise a view
        // hidden for one row would stay hidden for the next.
        if (enquiryHistory.getCreatedAt() != null && !TextUtils.isEmpty(enquiryHistory.getCreatedAt().trim())) {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_date.setText(presenter.formatDate(enquiryHistory.getCreatedAt().trim()));
        } else {
            holder.tv_date.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" as empty, but the assignee is not trimmed, so a
        // whitespace-only name stays visible.
        if (!TextUtils.isEmpty(enquiryHistory.getAssignee())) {
            holder.tv_assignee.setVisibility(View.VISIBLE);
            holder.tv_assignee.setText(enquiryHistory.getAssignee());
        } else {
            holder.tv_assignee.setVisibility(View.GONE);
        }

        // Only null hides the control; an empty message still shows it and opens an empty sheet.
        if (enquiryHistory.getMessageText() == null) {
            holder.tv_view_enquiry.setVisibility(View.GONE);
        } else {
            holder.tv_view_enquiry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner, non-static class, so it can read the adapter's listener and list.
     */
    class EnquiryHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_enquiry_status)
        TextView tv_enquiry_status;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_assignee)
        TextView tv_assignee;
        @BindView(R.id.tv_view_enquiry)
        View tv_view_enquiry;

        EnquiryHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tv_view_enquiry.setOnClickListener(this::onViewEnquiryClick);
        }

        private void onViewEnquiryClick(View view) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or waiting for
            // layout; using it would index the list at -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onViewEnquiryClicked(enquiryHistoryList.get(getAdapterPosition()));
            }
        }
    }
}
