/*
 * Shows batch co-owners in a RecyclerView, with a circular image, name and mobile number on each
 * row. Chevron and image taps go to an OwnerClickListener along with the owner at the tapped
 * position. cowners is the list on screen; bindOwner, getItemCount and both tap handlers all index
 * it by position. The filter builds a new list of owners matching a query on name or mobile and
 * swaps it into cowners. allOwners keeps the full list, so later queries search every owner and
 * not just the previous result.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class TutorCownersAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    /**
     * Starts as the caller's own list object, not a copy; a published filter result later replaces
     * it with a fresh list.
     */
    private ArrayList<BatchOwner> cowners;
    // Unfiltered list, taken from cowners on the first filter run
    private ArrayList<BatchOwner> allOwners;
    private OwnerClickListener listener;

    public TutorCownersAdapter(Context context, ArrayList<BatchOwner> cowners, OwnerClickListener listener) {
        this.context = context;
        this.cowners = cowners;
        this.listener = listener;
    }

    /**
     * Changes the contents in place rather than the reference, so before any filter has run, the
     * caller's original list is cleared and refilled too. Once a filter has run, allOwners is
     * refreshed as well, and the screen shows all the new owners until the next query is applied.
     */
    public void setCowners(ArrayList<BatchOwner> cowners) {
        this.cowners.clear();
        this.cowners.addAll(cowners);
        if (allOwners != null) {
            allOwners.clear();
            allOwners.addAll(cowners);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOwnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOwner((CownersViewHolder) holder, position);
    }

    public CownersViewHolder createOwnerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_name_number_chevron_new, parent, false);
        return new CownersViewHolder(view);
    }

    public void bindOwner(CownersViewHolder holder, int position) {
        // position indexes the current, possibly filtered, list.
        BatchOwner owner = cowners.get(position);
        ViewUtils.loadCircleImage(holder.iv_image, owner.getImageUrl(), owner.getName());
        holder.tv_name.setText(owner.getName());
        holder.tv_number.setText(owner.getMobile());
    }

    @Override
    public int getItemCount() {
        return cowners.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<BatchOwner> filteredList = new ArrayList<>();
                // On the first run allOwners takes the same list object as cowners. That list
                // stays the full one, because publishResults then points cowners at a new list
                // instead of changing it.
                if (allOwners == null) {
                    allOwners = cowners;
                }
                // A null query leaves values null, and publishResults then keeps the current list
                // untouched.
                if (charSequence != null) {
                    if (allOwners != null && allOwners.size() > 0) {
                        for (BatchOwner co : allOwners) {
                            String name = co.getName();
                            String phone = co.getMobile();
                            // An owner is kept when containsText reports a match on either the
                            // name or the mobile, so one query searches both.
                            boolean nameMatch = DateUtils.containsText(name, String.valueOf(charSequence));
                            boolean phoneMatch = DateUtils.containsText(phone, String.valueOf(charSequence));
                            if (nameMatch || phoneMatch) {
                                filteredList.add(co);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering runs on a worker thread, but publishResults runs on the main
                // thread, so the visible list changes here. The cast holds because
                // performFiltering stores an ArrayList whenever it sets values.
                if (filterResults.values != null) {
                    cowners = (ArrayList<BatchOwner>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public interface OwnerClickListener {
        void onChevronClicked(BatchOwner user);
        void onImageClicked(BatchOwner user);
    }

    public class CownersViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        CircularImageView iv_image;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_number)
        TextView tv_number;

        @BindView(R.id.iv_chevron_right)
        ImageView iv_chevron_right;

        CownersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            iv_chevron_right.setOnClickListener(this::onChevronClick);
            iv_image.setOnClickListener(this::onImageClick);
        }

        private void onChevronClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row's data is pending an update or
            // the row is detached. Returning early avoids indexing cowners with -1, and a null
            // listener also makes taps do nothing.
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onChevronClicked(cowners.get(getAdapterPosition()));
        }

        private void onImageClick(View view) {
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onImageClicked(cowners.get(getAdapterPosition()));
        }
    }
}
