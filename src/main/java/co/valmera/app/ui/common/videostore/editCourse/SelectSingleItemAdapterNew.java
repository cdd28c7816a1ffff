/*
 * Shows a single-choice, filterable list of Selectable items in a RecyclerView and reports the
 * chosen id through SelectionListener. Two lists are kept: originalList is the full set that every
 * filter searches, and list is what the rows show. Filter results replace list and notify
 * EmptyStateListener. Tapping a row stores its id in selectedItemId and calls
 * notifyDataSetChanged, so bindItemView redraws every row's marker against that id. In topic mode
 * items are cast to Topic for preview links and the assigned-before note, so the list must hold
 * Topic objects.
 */
package co.valmera.app.ui.common.videostore.editCourse;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectSingleItemAdapterNew extends RecyclerView.Adapter
        implements Filterable {
    private Context context;
    /**
     * Rows currently shown; replaced by each published filter result.
     */
    private ArrayList<Selectable> list;
    /**
     * Full item set; filtering always starts from it, so a new query is not narrowed by the
     * previous one.
     */
    private ArrayList<Selectable> originalList;
    /**
     * Chooses the row layout and whether items are treated as Topic.
     */
    private boolean isTopicMode;
    /**
     * Id of the chosen item; null means no row is selected.
     */
    private String selectedItemId;
    private SelectionListener selectionListener;
    private TopicPreviewListener previewListener;
    private boolean hasPendingFilter = false;
    
    /**
     * Null unless assigned from within the package; when null, filter results are still applied
     * but with no empty-state callbacks.
     */
    EmptyStateListener emptyStateListener;

    public interface TopicPreviewListener {
        void onTopicPreviewRequested(Topic topic);
    }

    public interface EmptyStateListener {
        void onListEmpty();

        void onListNotEmpty();
    }

    /**
     * Both fields refer to the same caller list, so until a filter runs, list and originalList are
     * one object.
     */
    public SelectSingleItemAdapterNew(Context context, ArrayList<? extends Selectable> list, Boolean isTopicMode, SelectionListener listener) {
        this.context = context;
        this.list = (ArrayList<Selectable>) list;
        this.originalList = (ArrayList<Selectable>) list;
        this.isTopicMode = isTopicMode;
        this.selectionListener = listener;
    }

    public void setPreviewListener(TopicPreviewListener listener) {
        this.previewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tholder, int position) {
        // The cast holds because createItemViewHolder only creates SelectItemViewHolder.
        bindItemView((SelectItemViewHolder) tholder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<Selectable> tempList = new ArrayList<>();
                String constraint;

                //fall back to the current list when there is no original list
                if (originalList == null)
                    originalList = list;

                // A null query leaves values null, so publishResults keeps the current list
                // unchanged.
                if (charSequence != null) {
                    //hold the matching items in a temp list
                    if (originalList != null && originalList.size() > 0) {
                        for (Selectable dt : originalList) {
                            constraint = String.valueOf(charSequence);
                            String keyToCompare = dt.getItemName();
                            if (DateUtils.matchesQuery(keyToCompare, constraint))
                                tempList.add(dt);
                        }
                    }
                    //finally return the filtered list
                    filterResults.values = tempList;
                }
                //a null constraint leaves the values unset, so the list stays unchanged
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Example: with three items of which two match, list becomes those two and
                // onListNotEmpty fires; with no match list becomes empty and onListEmpty fires.
                if (filterResults.values != null) {
                    //set the list by filtered results
                    list = (ArrayList<Selectable>) filterResults.values;
                    //check if the value is empty or not and take action respectively

                    if (emptyStateListener != null) {
                        if (list.size() < 1)
                            emptyStateListener.onListEmpty();
                        else
                            emptyStateListener.onListNotEmpty();
                    }
                    // A full refresh is used because the filtered list can differ in size and
                    // order from the old one.
                    notifyDataSetChanged();
                }
            }
        };
    }

    public SelectItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (isTopicMode) {
            v  = LayoutInflater.from(context).inflate(R.layout.item_select_single_topic, parent, false);
        } else {
            v  = LayoutInflater.from(context).inflate(R.layout.item_select_single_new, parent, false);
        }
        return new SelectItemViewHolder(v);
    }

    public void bindItemView(SelectItemViewHolder holder, int position) {
        // Position indexes the filtered list, not originalList.
        holder.tv_name.setText(list.get(position).getItemName());

        // Holders are recycled, so each branch sets the background and note visibility explicitly
        // to avoid keeping another item's state.
        if (selectedItemId != null && selectedItemId.equals(list.get(position).getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            if (holder.tv_assign_flag != null && holder.linearLayout != null){
                // The note appears only for a topic whose getIsAssigned() is 1 and whose createdAt
                // is non-empty; the date is reformatted from valmera_date_format to
                // date_format_date_month_yy.
                if(isTopicMode && ((Topic)list.get(position)).getIsAssigned()==1 && !TextUtils.isEmpty(((Topic)list.get(position)).getCreatedAt())){
                    String dateInString = DateUtils.convertDateFormat(((Topic)list.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_yy));
                    String text = "This test has been assigned before on " + dateInString;
                    holder.tv_assign_flag.setText(text);
                    holder.linearLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Hides a note left over from an earlier item bound to this recycled row.
            if (holder.linearLayout != null)
                holder.linearLayout.setVisibility(View.GONE);
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }

        // In topic mode the preview text is always shown; its color only signals whether a preview
        // URL exists, and onPreviewClicked handles the case without one.
        if (isTopicMode) {
            holder.tv_preview.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(((Topic) list.get(position)).getPreviewUrl())) {
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.link));
            } else {
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            }
        } else {
            holder.tv_preview.setVisibility(View.GONE);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(String id);
    }

    /**
     * Inner class so it can read the adapter's context, list, selectedItemId and listeners.
     */
    class SelectItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.rl_selected)
        RelativeLayout rl_selected;

        @BindView(R.id.tv_preview)
        TextView tv_preview;

        @BindView(R.id.tv_assign_flag)
        TextView tv_assign_flag;

        @BindView(R.id.ll_assignFlag)
        LinearLayout linearLayout;

        SelectItemViewHolder(View itemView) {
            super(context, itemView);
            // Binds the annotated fields; the two optional views may stay null when the row layout
            // lacks them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // Hides the preview at creation; bindItemView also sets its visibility on every bind.
            if (!isTopicMode) {
                tv_preview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION happens while the row is being removed or data changes are pending, and
            // such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                // Marks the tapped row at once, before the full refresh below redraws all rows.
                rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                selectedItemId = list.get(position).getItemId();
                if (selectionListener != null)
                    selectionListener.onSelectionChanged(selectedItemId);
                if (linearLayout != null && tv_assign_flag != null) {
                    if (selectedItemId != null && selectedItemId.equals(list.get(position).getItemId())) {
                        if (isTopicMode && ((Topic) list.get(position)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) list.get(position)).getCreatedAt())) {
                            String dateInString = DateUtils.convertDateFormat(((Topic) list.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_year));
                            String text = "This test has been assigned before on " + dateInString;
                            tv_assign_flag.setText(text);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }

                // Rebinds every row so the previously selected one loses its green marker and
                // bindItemView recomputes this row's background and note.
                notifyDataSetChanged();
            }
        }

        @OnClick(R.id.tv_preview)
        public void onPreviewClicked() {
            // The preview listener is optional, and taps on a row with no valid position are
            // dropped.
            if (previewListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The cast relies on topic mode, the only mode in which the preview text is
                // visible and can be tapped.
                Topic topic = (Topic) list.get(getAdapterPosition());
                if (!TextUtils.isEmpty(topic.getPreviewUrl())) {
                    previewListener.onTopicPreviewRequested(topic);
                } else {
                    showMessage("Test preview not available !!");
                }
            }
        }
    }
}
