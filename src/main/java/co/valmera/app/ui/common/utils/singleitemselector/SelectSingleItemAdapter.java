/*
 * Backs a RecyclerView that lets the user pick one item from a list of Selectable objects,
 * optionally narrowed by a text filter. Two lists are held: list is what the rows show, and
 * originalList is the unfiltered set used for filtering, restoring and selection lookup. Both
 * start as the same object the caller passed in. Selection is stored only as an item id, so a tap
 * updates selectedItemId and a full rebind repaints every row's marker. Mode flags set before the
 * first bind switch the row layout and the extra content for test topics and fee structures.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectSingleItemAdapter extends RecyclerView.Adapter<SelectSingleItemAdapter.SelectItemViewHolder> implements Filterable {

    /**
     * Notified after each published filter result whether the shown list came out empty; it is set
     * only by the four-argument constructor.
     */
    EmptyListListener emptyListener;
    /**
     * Rows shown; replaced by a new list when a filter publishes, and pointed back at originalList
     * by showFullList.
     */
    private ArrayList<Selectable> list;
    private ArrayList<Selectable> originalList;
    private SelectionListener selectionListener;
    private PreviewListener previewListener;
    /**
     * Id of the selected item, or null for none; compared against getItemId of each row when
     * binding.
     */
    private String selectedItemId;
    private Context context;
    /**
     * Both flags must be set before rows are created and bound, since onCreateViewHolder, the
     * holder constructor and bindItem all read them.
     */
    private boolean isTestSelection, isFeeStructure;
    private boolean showAssign = false;

    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it in
     * place appear here after a notify.
     */
    public SelectSingleItemAdapter(Context context, ArrayList<Selectable> list, boolean showAssign) {
        this.context = context;
        this.list = list;
        this.originalList = list;
        this.showAssign = showAssign;
        this.emptyListener = emptyListener;
    }

    public SelectSingleItemAdapter(Context context, ArrayList<Selectable> list, boolean showAssign, EmptyListListener emptyListener) {
        this.context = context;
        this.list = list;
        this.originalList = list;
        this.showAssign = showAssign;
        this.emptyListener = emptyListener;
    }

    /**
     * Copies the given items into the existing list objects rather than replacing them, so a
     * caller sharing those objects sees the new contents. When list and originalList are the same
     * object, the second clear and copy leave it holding the items once.
     */
    public void setList(ArrayList<? extends Selectable> list) {
        this.list.clear();
        this.list.addAll(list);
        if (originalList != null) {
            originalList.clear();
            originalList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Undoes a filter by showing the unfiltered list again; the selection survives because it is
     * held as an id.
     */
    public void showFullList() {
        this.list = this.originalList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // Topic selection rows use their own layout; every other mode uses the plain single-choice
        // row.
        if (isTestSelection) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_single_topic, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_single, parent, false);
        }

        return new SelectItemViewHolder(view);
    }

    public void setSelectedItem(Selectable item) {
        selectedItemId = item.getItemId();
        notifyDataSetChanged();
    }

    void clearSelection() {
        selectedItemId = null;
        notifyDataSetChanged();
    }

    /**
     * Searches originalList, so an item hidden by the current filter is still returned; with no
     * selection, or an id absent from the list, the result is null.
     */
    public Selectable getSelectedItem() {
        for (Selectable item : originalList) {
            if (item.getItemId().equals(selectedItemId)) {
                return item;
            }
        }
        return null;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    public void setTestSelection(boolean isTestSelection) {
        this.isTestSelection = isTestSelection;
    }

    public void setFeeStructureMode(boolean feeStructure) {
        isFeeStructure = feeStructure;
    }

    /**
     * Paints one row from list at the given position: the name, the selection marker, the
     * assigned-before note for a selected topic, fee details in fee-structure mode and the preview
     * label in test mode. Branches set visibility both ways because holders are reused for other
     * positions.
     */
    public void bindItem(SelectItemViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getItemName());
        if (selectedItemId != null && selectedItemId.equals(list.get(position).getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));

            // These two views are looked up as optional, so rows from a layout without them skip
            // the note.
            if (holder.tv_assign_flag != null && holder.linearLayout != null) {
                // The note needs all three conditions: test mode, the topic marked assigned with
                // the value 1, and a non-empty creation date. The date is converted from the
                // valmera_date_format pattern to the date_format_date_month_yy pattern.
                if (isTestSelection && ((Topic) list.get(position)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) list.get(position)).getCreatedAt())) {
                    String assignedOtherDateFormat = "This test has been assigned before on " + DateUtils.convertDateFormat(((Topic) list.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_yy));
                    holder.tv_assign_flag.setText(assignedOtherDateFormat);
                    holder.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (holder.linearLayout != null) {
                holder.linearLayout.setVisibility(View.GONE);
            }
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }
        if (isFeeStructure) {
            // The cast holds only if every item in fee-structure mode is a FeeStructure.
            FeeStructure structure = (FeeStructure) list.get(position);
            // For an amount of 5000 with three instalments this reads the rupee_symbol string
            // followed by " 5000/- in 3 instalment".
            holder.amountAndEmiText.setText(String.format(Locale.getDefault(),
                    "%s %s/- in %d instalment",
                    holder.itemView.getContext().getString(R.string.rupee_symbol),
                    structure.getAmount(), structure.getInstalments().size()
            ));
            holder.feeDescriptionLayout.setVisibility(View.VISIBLE);

            // The EMI badge shows only when the structure's flag equals the YES value of TriState;
            // any other value hides it.
            if (structure.getEzEMIAllowed() == AppConstants.TriState.YES.getValue()) {
                holder.llEzCreditAvailable.setVisibility(View.VISIBLE);
            } else {
                holder.llEzCreditAvailable.setVisibility(View.GONE);
            }
        } else if (!isTestSelection) {
            holder.feeDescriptionLayout.setVisibility(View.GONE);
            holder.llEzCreditAvailable.setVisibility(View.GONE);
        }

        if (isTestSelection) {
            holder.tv_preview.setVisibility(View.VISIBLE);
            // The preview label is always visible for topics, but it is coloured as a link only
            // when a preview URL exists; tapping it without one shows a message instead.
            if (!TextUtils.isEmpty(((Topic) list.get(position)).getPreviewUrl())){
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.link));
            } else {
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            }
        } else {

            holder.tv_preview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SelectItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; android.widget.Filter runs performFiltering off
        // the main thread and publishResults on it.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Selectable> FilteredArrList = new ArrayList<>();

                // Only when originalList is null does this adopt the current list as the
                // unfiltered source.
                if (originalList == null) {
                    originalList = list;
                }

                // A null constraint leaves results.values null, which publishResults treats as no
                // change. Otherwise each item whose name passes DateUtils.matchesQuery is kept in
                // its original order; for example, three items with one match yield a one-item
                // list.
                if (constraint != null) {
                    if (originalList != null && originalList.size() > 0) {
                        for (Selectable item : originalList) {
                            if (DateUtils.matchesQuery(item.getItemName(), String.valueOf(constraint)))
                                FilteredArrList.add(item);
                        }
                    }
                    results.values = FilteredArrList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // list now points at a new ArrayList built by the filter, while originalList
                    // keeps every item for the next query or showFullList.
                    list = (ArrayList<Selectable>) results.values;

                    if(emptyListener!=null){
                        // An empty result, such as a query that matches nothing, calls
                        // onListEmpty; one or more items call onListNotEmpty.
                        if (list.size() < 1) {
                            emptyListener.onListEmpty();
                        }else{
                            emptyListener.onListNotEmpty();
                        }
                    }

                    notifyDataSetChanged();
                }
            }
        };
    }

    public interface SelectionListener {
        void onSelectionChanged(String selectedItemId);
    }

    public interface PreviewListener {
        void onPreview(Topic topic);
    }

    public interface EmptyListListener {
        void onListEmpty();

        void onListNotEmpty();
    }

    /**
     * Holds one row's views and handles taps on the row and on its preview label, writing the
     * selection back into the adapter's fields.
     */
    class SelectItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.rl_selected)
        RelativeLayout rl_selected;

        @BindView(R.id.tv_preview)
        TextView tv_preview;

        @BindView(R.id.ll_assignFlag)
        LinearLayout linearLayout;

        @BindView(R.id.tv_assign_flag)
        TextView tv_assign_flag;

        /**
         * Looked up by id only outside test mode, so they stay null for topic rows.
         */
        TextView amountAndEmiText;
        LinearLayout feeDescriptionLayout;
        LinearLayout llEzCreditAvailable;

        SelectItemViewHolder(View itemView) {
            super(SelectSingleItemAdapter.this.context, itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // Hidden at creation outside test mode; bindItem also sets this on each bind.
            if (!isTestSelection) {
                tv_preview.setVisibility(View.GONE);
            }

            if (!isTestSelection) {
                amountAndEmiText = itemView.findViewById(R.id.tvStructureAmountAndEmi);
                feeDescriptionLayout = itemView.findViewById(R.id.llFeeStructureDescription);
                llEzCreditAvailable = itemView.findViewById(R.id.llEzCreditAvailable);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row is no longer tied to an adapter position, such as during
            // removal, so the tap is ignored.
            int itemPosition = getAdapterPosition();
            if (itemPosition != RecyclerView.NO_POSITION) {
                rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                // The id comes from the shown, possibly filtered, list; the listener is told the
                // new id before the rows are redrawn.
                selectedItemId = list.get(itemPosition).getItemId();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedItemId);
                }

                // Shows the assigned-before note on the tapped row at once, using the
                // date_format_date_month_year pattern; the rebind below then repaints the row
                // through bindItem.
                if (linearLayout != null && tv_assign_flag != null) {
                    if (selectedItemId != null && selectedItemId.equals(list.get(itemPosition).getItemId())) {
                        if (isTestSelection && ((Topic) list.get(itemPosition)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) list.get(itemPosition)).getCreatedAt())) {
                            String assignedOtherDateFormat = "This test has been assigned before on " + DateUtils.convertDateFormat(((Topic) list.get(itemPosition)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_year));
                            tv_assign_flag.setText(assignedOtherDateFormat);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }

                // Rebinding every row is what clears the marker from the previously selected row,
                // since only the id is stored.
                notifyDataSetChanged();
            }
        }

        @OnClick(R.id.tv_preview)
        public void onPreviewClicked() {
            // Without a preview listener the tap does nothing at all, not even the message.
            if (previewListener != null) {
                int itemPosition = getAdapterPosition();
                if (itemPosition != RecyclerView.NO_POSITION) {
                    // The cast assumes topic items, which holds because the label is hidden
                    // outside test mode.
                    Topic item = (Topic) list.get(itemPosition);

                    if (!TextUtils.isEmpty(item.getPreviewUrl())) {
                        previewListener.onPreview(item);
                    } else {
                        showSnackbar("Test preview not available !!");
                    }
                }
            }
        }
    }
}
