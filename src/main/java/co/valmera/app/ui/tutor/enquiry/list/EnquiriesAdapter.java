/*
 * Shows a list of Enquiry objects in a RecyclerView. Each row shows the name, a selection marker,
 * the assigned lead, the status and the most recent follow-up, and only the last row shows a
 * footer. The adapter keeps the list passed to its constructor and clears and refills that same
 * instance in updateEnquiries. Selection state lives on each Enquiry object, and setAllSelected,
 * isAllSelected and the holder's selection tap all read or write it there. The inner
 * EnquiriesViewHolder turns row taps into EnquiryActionListener calls, and those calls do nothing
 * until setActionListener has been called.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

public class EnquiriesAdapter extends RecyclerView.Adapter<EnquiriesAdapter.EnquiriesViewHolder> {
    private ArrayList<Enquiry> enquiries;
    private Context context;
    private EnquiryActionListener actionListener;
    /**
     * A positive id makes onBindViewHolder open the matching enquiry through the listener when
     * that row is bound; 0 leaves this off.
     */
    private int selectedEnquiryId = 0;
    private DateFormatter<DateSource> dateFormatter;

    public EnquiriesAdapter(Context context, ArrayList<Enquiry> enquiries, DateFormatter<DateSource> dateFormatter) {
        this.context = context;
        this.enquiries = enquiries;
        this.dateFormatter = dateFormatter;
    }

    /**
     * Replaces the rows and works out each row's selection. Being in selectedList wins, then being
     * in deselectedList, and otherwise the all-selected flag applies. Example: with isAllSelected
     * 1, an enquiry found only in deselectedList ends up unselected and one found in neither list
     * ends up selected.
     */
    public void updateEnquiries(ArrayList<Enquiry> enquiryList, int isAllSelected, ArrayList<Enquiry> selectedList, ArrayList<Enquiry> deselectedList) {
        enquiries.clear();
        for (Enquiry enquiry : enquiryList) {
            if (containsEnquiry(enquiry, selectedList)) {
                enquiry.setSelected(true);
            } else if (containsEnquiry(enquiry, deselectedList)) {
                enquiry.setSelected(false);
            } else {
                // Any flag value other than 1 means not selected.
                enquiry.setSelected(isAllSelected == 1);
            }
            enquiries.add(enquiry);
        }
        // A full refresh, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setActionListener(EnquiryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public EnquiriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_list, parent, false);
        return new EnquiriesViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnquiriesViewHolder holder, int position) {
        // Every visibility below is set on both branches where possible, because recycled holders
        // still carry the previous row's state.
        final Enquiry enquiry = enquiries.get(position);
        holder.tv_name.setText(enquiry.getName());

        if (enquiry.isSelected()) {
            holder.ivSelected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
        } else {
            holder.ivSelected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }

        if (!TextUtils.isEmpty(enquiry.getAssignedLeadName())) {
            holder.tv_subject.setVisibility(View.VISIBLE);
            holder.tv_subject.setText(String.format(Locale.ENGLISH, "Assigned To %s", enquiry.getAssignedLeadName()));
        } else {
            holder.tv_subject.setVisibility(View.GONE);
        }

        // The raw status maps to an EnquiryStatus, or to null if it is unknown. Unknown or unnamed
        // statuses hide the status dot, the text and the enquiry divider.
        EnquiryStatus enquiryStatus = EnquiryStatus.valueOfStatusValue(enquiry.getStatus());
        if (enquiryStatus != null && !TextUtils.isEmpty(enquiryStatus.getName())) {
            holder.tv_enquiry_status.setText(enquiryStatus.getName());
            // Color.parseColor throws IllegalArgumentException if the status's color code is not a
            // valid color string.
            holder.civ_enquiry_status.setColorFilter(Color.parseColor(enquiryStatus.getColorCode()));
            holder.civ_enquiry_status.setVisibility(View.VISIBLE);
            holder.tv_enquiry_status.setVisibility(View.VISIBLE);
        } else {
            holder.civ_enquiry_status.setVisibility(View.GONE);
            holder.tv_enquiry_status.setVisibility(View.GONE);
            holder.v_enquiry_divider.setVisibility(View.GONE);
        }

        // Follow-up details appear only when the most recent follow-up's status is exactly
        // "created"; in every other case all three follow-up views are hidden.
        if (enquiry.getRecentFollowUpStatus() != null && enquiry.getRecentFollowUpStatus().equals("created")) {
            holder.tv_followup_type.setVisibility(View.VISIBLE);
            holder.tv_followup_status_update.setVisibility(View.VISIBLE);
            holder.tv_date_time.setVisibility(View.VISIBLE);

            if (enquiry.getRecentFollowUpType() != null) {
                EnquiryFollowup enquiryFollowup = EnquiryFollowup.valueOfFollowupValue(enquiry.getRecentFollowUpType());
                holder.tv_followup_type.setVisibility(View.VISIBLE);
                if (enquiryFollowup != null) {
                    holder.tv_followup_type.setText(enquiryFollowup.getName());
                } else {
                    // A follow-up type that EnquiryFollowup does not recognise is shown as its raw
                    // value in upper case.
                    holder.tv_followup_type.setText(enquiry.getRecentFollowUpType().toUpperCase());
                }
            } else {
                holder.v_enquiry_divider.setVisibility(View.GONE);
                holder.tv_followup_type.setVisibility(View.GONE);
                holder.tv_followup_type.setText("");
            }

            if (enquiry.getRecentFollowUpTime() != null) {
                // A passed follow-up time shows the status update action instead of the date
                if (dateFormatter.isTimePassed(enquiry.getRecentFollowUpTime(), context.getString(R.string.date_format_Z_gmt))) {
                    holder.tv_followup_status_update.setVisibility(View.VISIBLE);
                    holder.tv_date_time.setVisibility(View.GONE);
                } else {
                    holder.tv_followup_status_update.setVisibility(View.GONE);
                    holder.tv_date_time.setVisibility(View.VISIBLE);
                    holder.tv_date_time.setText(dateFormatter.formatDate(enquiry.getRecentFollowUpTime(), context.getString(R.string.date_format_Z_gmt)));
                }
            } else {
                holder.tv_followup_status_update.setVisibility(View.GONE);
                holder.tv_date_time.setVisibility(View.VISIBLE);
                holder.tv_date_time.setText("");
            }
        } else {
            holder.tv_followup_type.setVisibility(View.GONE);
            holder.tv_followup_status_update.setVisibility(View.GONE);
            holder.tv_date_time.setVisibility(View.GONE);
        }

        // Example: with three enquiries, only position 2 hides its divider and shows the footer.
        if (position == enquiries.size() - 1) {
            holder.view_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.view_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }

        // Runs as part of binding, so the listener may fire each time the matching row is rebound.
        if (selectedEnquiryId > 0 && selectedEnquiryId == enquiry.getId() && actionListener != null) {
            actionListener.onEnquiryClicked(enquiry);
        }
    }

    @Override
    public int getItemCount() {
        return enquiries.size();
    }

    /**
     * Applies the flag to every loaded enquiry without reading the selected or deselected lists,
     * then redraws all rows.
     */
    public void setAllSelected(int isAllSelected) {
        for (Enquiry e : enquiries) {
            e.setSelected(isAllSelected == 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by id, not by object identity, so a fresh instance with the same id counts as
     * contained. The search is linear in the list's size.
     */
    private boolean containsEnquiry(Enquiry enquiry, ArrayList<Enquiry> enquiries) {
        for (Enquiry e : enquiries) {
            if (e.getId() == enquiry.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllSelected() {
        // An empty list counts as not all selected, so "all selected" is never reported when there
        // are no rows.
        if (enquiries.size() == 0)
            return false;
        for (Enquiry e : enquiries) {
            if (!e.isSelected())
                return false;
        }
        return true;
    }

    /**
     * Calls the listener for every enquiry with this id, so duplicate ids each trigger a call.
     * Nothing happens without a listener.
     */
    public void openEnquiryById(int enquiryId) {
        if (enquiries != null) {
            for (Enquiry e : enquiries) {
                if (e.getId() == enquiryId && actionListener != null)
                    actionListener.onEnquiryClicked(e);
            }
        }
    }

    public interface EnquiryActionListener {
        void onSelectionChanged(Enquiry enquiry, boolean selected);
        void onEnquiryClicked(Enquiry enquiry);
        void onFollowupUpdateClicked(Enquiry enquiry);
        /**
         * Receives the enquiry's raw batch data string as returned by getBatchData.
         */
        void onBatchesRequested(String batchData);
    }

    /**
     * A non-static inner class, so its handlers read the adapter's enquiries list and
     * actionListener directly.
     */
    class EnquiriesViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_enquiry_status)
        TextView tv_enquiry_status;
        @BindView(R.id.civ_enquiry_status)
        CircularImageView civ_enquiry_status;
        @BindView(R.id.tv_subject)
        TextView tv_subject;
        @BindView(R.id.tv_followup_status_update)
        TextView tv_followup_status_update;
        @BindView(R.id.tv_date_time)
        TextView tv_date_time;
        @BindView(R.id.tv_followup_type)
        TextView tv_followup_type;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;
        @BindView(R.id.tv_view_batches)
        TextView tv_view_batches;
        @BindView(R.id.rl_selected)
        RelativeLayout rl_selected;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.v_enquiry_divider)
        View v_enquiry_divider;

        EnquiriesViewHolder(Context context, View view) {
            super(context, view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.ll_item)
        public void onEnquiryClicked() {
            // The position is NO_POSITION when the row has been removed or is waiting for a layout
            // pass, and in that case the tap is ignored.
            int adapterPosition = getAdapterPosition();
            if (actionListener != null && adapterPosition != RecyclerView.NO_POSITION && enquiries.get(adapterPosition) != null) {
                actionListener.onEnquiryClicked(enquiries.get(adapterPosition));
            }
        }

        @OnClick(R.id.tv_followup_status_update)
        public void onUpdateFollowupStatusClicked() {
            int adapterPosition = getAdapterPosition();
            if (actionListener != null && adapterPosition != RecyclerView.NO_POSITION && enquiries.get(adapterPosition) != null) {
                actionListener.onFollowupUpdateClicked(enquiries.get(adapterPosition));
            }
        }

        @OnClick(R.id.tv_view_batches)
        public void onViewBatchesClicked() {
            if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && enquiries.get(getAdapterPosition()) != null) {
                actionListener.onBatchesRequested(enquiries.get(getAdapterPosition()).getBatchData());
            }
        }

        /**
         * Toggles the row's selection only when a listener is set. It then reports the new state
         * and rebinds just this row to redraw the marker. For example, a selected row becomes
         * unselected and onSelectionChanged receives false.
         */
        @OnClick(R.id.rl_selected)
        public void onSelectionClicked() {
            if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && enquiries.get(getAdapterPosition()) != null) {
                enquiries.get(getAdapterPosition()).setSelected(!enquiries.get(getAdapterPosition()).isSelected());
                actionListener.onSelectionChanged(enquiries.get(getAdapterPosition()), enquiries.get(getAdapterPosition()).isSelected());
                notifyItemChanged(getAdapterPosition());
            }
        }
    }
}
