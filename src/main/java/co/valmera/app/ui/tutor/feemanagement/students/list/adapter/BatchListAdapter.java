/*
 * RecyclerView adapter that shows each batch with a checkbox and writes the ticks straight into
 * the BatchList objects' selected flags. selectAll sets every flag at once. A tap anywhere on the
 * row toggles the flag and rebinds that row, and the checkbox writes its own state back too.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.se.R;

/**
 * Check list of batches for the fee students' batch filter. Works on the list it is given (the
 * caller passes a copy and reads it back with getBatches when the filter is applied).
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<BatchList> batches;

    public BatchListAdapter(Context context, ArrayList<BatchList> batches) {
        this.inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, giving zero rows and an empty getBatches result
        // instead of a crash.
        this.batches = batches == null ? new ArrayList<>() : batches;
    }

    /**
     * Returns the held list itself, with the flags as the user left them.
     */
    public ArrayList<BatchList> getBatches() {
        return batches;
    }

    public void selectAll(boolean selected) {
        for (BatchList batch : batches) batch.setIsSelected(selected);
        notifyDataSetChanged();
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchViewHolder(inflater.inflate(R.layout.layout_payment_filter_batch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        BatchList batch = batches.get(position);
        if (holder.tvBatchName != null) holder.tvBatchName.setText(batch.getName());
        if (holder.cbBatch != null) {
            // Cleared before setChecked because a recycled holder still carries the listener of
            // the batch it showed before. Left in place, that listener would copy this batch's
            // state onto the old one.
            holder.cbBatch.setOnCheckedChangeListener(null);
            holder.cbBatch.setChecked(batch.isSelected());
            holder.cbBatch.setOnCheckedChangeListener((buttonView, isChecked) -> batch.setIsSelected(isChecked));
        }
        holder.itemView.setOnClickListener(v -> {
            batch.setIsSelected(!batch.isSelected());
            // Rebinding sets the checkbox from the flag just flipped, with the listener detached
            // while it does.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    static class BatchViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBatchName;
        final CheckBox cbBatch;

        BatchViewHolder(View itemView) {
            super(itemView);
            tvBatchName = itemView.findViewById(R.id.tv_batch_name);
            cbBatch = itemView.findViewById(R.id.cb_batch);
        }
    }
}
