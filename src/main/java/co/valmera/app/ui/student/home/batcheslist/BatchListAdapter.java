/*
 * Renders BatchNew items as item_student_batch_list rows. Each row shows the name, the tutor name
 * and image, an optional label, and a footer that appears only on the last row. The adapter owns
 * the list and changes it only through appendBatches, which rebinds every row. Each holder is
 * bound with ButterKnife. A tap on its card_view looks up the batch at the holder's current
 * position and passes it to the listener set with setOnBatchClickListener.
 */
package co.valmera.app.ui.student.home.batcheslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.batchV2.BatchesListingModel.BatchNew;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

/**
 * <p>
 * This is an adapter class for the list of a student's batches
 */

public class BatchListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Backing list read by bindItemViewHolder, getItemCount and the click handler; adapter
     * positions index into it directly.
     */
    private ArrayList<BatchNew> mBatchList;
    private BatchClickListener listener;


    public BatchListAdapter(Context mContext, BatchListPresenter<BatchesView> presenter, ArrayList<BatchNew> batchList) {
        this.mContext = mContext;
        this.mBatchList = batchList;
    }

    /**
     * isRefresh true replaces the current rows with the given page; false adds the page after
     * them, so pages build up in load order.
     */
    void appendBatches(ArrayList<BatchNew> couponsList, Boolean isRefresh) {
        if (isRefresh) {
            this.mBatchList.clear();
        } else if (this.mBatchList == null) {
            this.mBatchList = new ArrayList<>();
        }

        this.mBatchList.addAll(couponsList);
        // notifyDataSetChanged rebinds every row, which also moves the footer to the new last
        // item.
        notifyDataSetChanged();
    }

    public void setOnBatchClickListener(BatchClickListener listener) {
        this.listener = listener;
    }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((BatchItemViewHolder) viewHolder, i);
    }

    @NonNull
    public BatchItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_batch_list, parent, false);
        return new BatchItemViewHolder(view);
    }

    public void bindItemViewHolder(BatchItemViewHolder itemViewHolder, int position) {
        BatchNew batch = mBatchList.get(position);

        itemViewHolder.tv_batch_name.setText(batch.getName());
        itemViewHolder.tv_tutor_name.setText(batch.getOwnerName());

        // TextUtils.isEmpty treats null and "" alike, so both hide tv_label; setting visibility in
        // both branches keeps a recycled row from showing a previous batch's label.
        if (!TextUtils.isEmpty(batch.getLabelDesc())) {
            itemViewHolder.tv_label.setVisibility(View.VISIBLE);

            itemViewHolder.tv_label.setText(batch.getLabelDesc());
        } else {
            itemViewHolder.tv_label.setVisibility(View.GONE);
        }

        ViewUtils.loadCircleImage(itemViewHolder.iv_tutor, batch.getTutorImageUrl(), batch.getOwnerName());

        // Only the last row shows the footer. With 3 batches, position 2 shows it and positions 0
        // and 1 hide it; both branches are needed because holders are recycled.
        if (position == mBatchList.size() - 1) {
            itemViewHolder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.common_layout_footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mBatchList.size();
    }

    public interface BatchClickListener {
        void onBatchClicked(BatchNew batch);
    }

    class BatchItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_tutor)
        CircularImageView iv_tutor;

        @BindView(R.id.tv_batch_name)
        TextView tv_batch_name;

        @BindView(R.id.tv_label)
        TextView tv_label;

        @BindView(R.id.tv_tutor_name)
        TextView tv_tutor_name;

        @BindView(R.id.common_layout_footer)
        View common_layout_footer;


        BatchItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.card_view)
        public void onMainClicked() {
            // NO_POSITION is returned while the row is being removed or pending a data change, so
            // the list lookup is skipped then, and also when no listener is set.
            if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                BatchNew batch = mBatchList.get(getAdapterPosition());

                listener.onBatchClicked(batch);
            }
        }
    }
}
