/*
 * Shows a list of Selectable items as name chips in a RecyclerView, each with an optional remove
 * icon. The adapter works on its own copy of the list given at construction. setBatches replaces
 * that copy's contents. A tap on a chip's remove icon deletes the entry from the copy and reports
 * it through the OnItemRemoveListener, if one is set.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.base.Selectable;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemsAdapter.SelectedItemsViewHolder> {

    private Context context;
    private ArrayList<Selectable> batches;
    private boolean showRemoveButton;
    private OnItemRemoveListener removeListener;

    public interface OnItemRemoveListener {
        void onItemRemoved(Selectable selectable);
    }

    public SelectedItemsAdapter(Context context, ArrayList<? extends Selectable> batches, boolean showRemoveButton) {
        this.context = context;
        // Because the list is copied, later changes to the caller's list are not seen until
        // setBatches is called with it.
        this.batches = new ArrayList<>(batches);
        this.showRemoveButton = showRemoveButton;
    }

    public void setBatches(ArrayList<Selectable> batches) {
        this.batches.clear();
        this.batches.addAll(batches);
        notifyDataSetChanged();
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public SelectedItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove,parent,false);
        return new SelectedItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedItemsViewHolder holder, int position) {
        holder.tv_name.setText(batches.get(position).getItemName());
        // The remove icon is hidden when only one item is left, so the last chip cannot be
        // removed: with two items both chips show the icon, and after one removal the remaining
        // chip loses it.
        if(showRemoveButton){
            if(batches.size() == 1) holder.iv_remove.setVisibility(View.GONE);
            else holder.iv_remove.setVisibility(View.VISIBLE);
        } else holder.iv_remove.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    class SelectedItemsViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_remove)
        ImageView iv_remove;
        @BindView(R.id.tv_name)
        TextView tv_name;

        SelectedItemsViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_remove)
        public void onRemoveItemClicked() {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the holder is not tied to current data, for example
            // during a pending layout, and removing then would use an invalid index.
            if(position == RecyclerView.NO_POSITION) return;
            Selectable item = batches.remove(position);
            if(removeListener != null) removeListener.onItemRemoved(item);
            // This is a full refresh rather than a single-item notify, since a removal can change
            // the remove-icon visibility of the other chips, e.g. going from two items to one.
            notifyDataSetChanged();
        }
    }
}
