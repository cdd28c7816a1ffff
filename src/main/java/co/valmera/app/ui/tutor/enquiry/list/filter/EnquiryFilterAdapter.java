/*
 * Shows one group of enquiry filter options in a RecyclerView and keeps each option's selected
 * flag in step with its checkbox, radio button or row tap. One int given at construction decides
 * the layout, the holder class and how every row binds: 12 gives tappable follow-up rows, 18 gives
 * single-choice date rows, and the other handled codes give checkbox rows. A user change writes
 * the flag straight into the shared Selectable list and reports it to OnFilterChangeListener.
 * clearSelection, setFilters and setLimited reset, replace or reorder that list and then redraw.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;

public class EnquiryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once for the whole adapter. It decides the layout and binding for every row, and
     * onCreateViewHolder ignores the per-position type that RecyclerView passes in.
     */
    private int viewType;
    /**
     * When true, getItemCount shows at most the first five entries.
     */
    private boolean limited = false;
    private Context context;
    /**
     * The list is stored by reference, so setIsSelected changes made here are visible to whoever
     * passed it in.
     */
    private ArrayList<? extends Selectable> filters;
    private EnquiryFilterAdapter.OnFilterChangeListener listener;
    /**
     * True only while case 18 restores a row's checked state. onDateChecked checks it and skips
     * notifyDataSetChanged while it is set.
     */
    private boolean suppressNotify;

    public EnquiryFilterAdapter(Context context, ArrayList<? extends Selectable> filters, int viewType, EnquiryFilterAdapter.OnFilterChangeListener listener) {
        this.context = context;
        this.filters = filters;
        this.viewType = viewType;
        this.listener = listener;
    }


    public ArrayList<? extends Selectable> getFilters() {
        return filters;
    }

    /**
     * A null or empty list is left alone, and no redraw is requested.
     */
    public void clearSelection() {
        if (filters != null && filters.size() > 0) {
            for (Selectable selectable : filters) {
                selectable.setIsSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setFilters(ArrayList<? extends Selectable> filterData) {
        filters = filterData;
        notifyDataSetChanged();
    }

    /**
     * The list is sorted on every call, whether limiting is being turned on or off.
     */
    public void setLimited(boolean limited) {
        this.limited = limited;
        // selected items first
        Collections.sort(filters, (selectable, t1) -> Boolean.compare(t1.isSelected(), selectable.isSelected()));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 15, 18, 19, 20, 22, 23 and 24 share the select-row layout, 12 uses the follow-up
        // layout, and any other code reaches the final return of null.
        switch (this.viewType) {
            case 15:
            case 18:
            case 19: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);
            }
            case 12: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_new, parent, false);
                return new EnquiryFollowViewHolder(context, view);
            }
            case 20:
            case 22:
            case 23:
            case 24: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            // The colour is worked out from the selected flag on every bind, so a recycled row
            // never keeps the previous item's highlight. The click listener is replaced with one
            // that captures this item and this holder.
            case 12: {
                EnquiryFollowViewHolder viewHolder = (EnquiryFollowViewHolder) holder;
                EnquiryFollowup enquiryFollowup = (EnquiryFollowup) filters.get(position);
                viewHolder.iv_option.setImageDrawable(CommonUtils.getDrawableWithTheme(enquiryFollowup.getIcon(), context));
                viewHolder.tv_option.setText(enquiryFollowup.getItemName());
                int followupColor = ContextCompat.getColor(context, enquiryFollowup.isSelected() ? R.color.royalblue : R.color.colorSecondaryText);
                viewHolder.tv_option.setTextColor(followupColor);
                viewHolder.iv_option.setColorFilter(followupColor);
                viewHolder.rl_option.setOnClickListener(view -> onFollowupClicked(enquiryFollowup, viewHolder, view));
                break;


            }
            // Status rows draw a 15dp circle tinted with the status's colour code;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // checkbox keeps the listener attached by the binding, so setChecked here calls
            // onCheckChangedFilter whenever the restored state differs from the recycled box's
            // state.
            case 15: {
                EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                viewHolder.tv_option.setText(((EnquiryStatus) filters.get(position)).getName());
                ViewGroup.LayoutParams layoutParams = viewHolder.iv_option.getLayoutParams();
                layoutParams.width = ViewUtils.dpToPx(15.0F);
                layoutParams.height = ViewUtils.dpToPx(15.0F);
                viewHolder.iv_option.setLayoutParams(layoutParams);
                viewHolder.iv_option.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.shape_circle_color_primary, context));
                viewHolder.iv_option.setColorFilter(Color.parseColor(((EnquiryStatus) filters.get(position)).getColorCode()));
                viewHolder.cb_option_select.setChecked(filters.get(position).isSelected());
                break;

            }
            // Date rows with their own icon at 25dp. As in case 15, the checkbox keeps the
            // listener attached by the binding.
            case 19: {
                EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                EnquiryDate calendarModel = (EnquiryDate) filters.get(position);

                viewHolder.tv_option.setText(calendarModel.getName());
                ViewGroup.LayoutParams layoutParams = viewHolder.iv_option.getLayoutParams();
                layoutParams.width = ViewUtils.dpToPx(25.0F);
                layoutParams.height = ViewUtils.dpToPx(25.0F);
                viewHolder.iv_option.setLayoutParams(layoutParams);
                viewHolder.iv_option.setImageDrawable(CommonUtils.getDrawableWithTheme(calendarModel.getIcon(), context));
                viewHolder.cb_option_select.setChecked(calendarModel.isSelected());
                break;

            }
            case 18: {


                    EnquiryDate calendarModel = (EnquiryDate) filters.get(position);
                    EnquiryFilterAdapter.EnquiryFilterViewHolder viewHolder = (EnquiryFilterAdapter.EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(calendarModel.getName());
                    ViewGroup.LayoutParams layoutParams = viewHolder.iv_option.getLayoutParams();
                    layoutParams.width = ViewUtils.dpToPx(15.0F);
                    layoutParams.height = ViewUtils.dpToPx(15.0F);
                    viewHolder.iv_option.setLayoutParams(layoutParams);
                    viewHolder.iv_option.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.shape_circle_color_primary, context));
                    // A recycled holder still carries the listener from its previous bind, so it
                    // is detached before setChecked restores the saved state. The flag also keeps
                    // any change callback from requesting a full redraw in the middle of binding.
                    viewHolder.rb_option_select.setOnCheckedChangeListener(null);
                    suppressNotify = true;
                    viewHolder.rb_option_select.setChecked(calendarModel.isSelected());
                    suppressNotify = false;
                    // The lambda captures the position and model of this bind, so a row reused for
                    // another item gets a new listener that points at the right entry.
                    viewHolder.rb_option_select.setOnCheckedChangeListener((compoundButton, b) -> onDateChecked(position, calendarModel, compoundButton, b));

                break;

            }
            // A row with an empty name is hidden, not removed. It still counts in getItemCount and
            // can use up one of the five slots when the list is limited.
            case 22: {
                NameId nameId = (NameId) filters.get(position);
                if (!TextUtils.isEmpty(nameId.getName())) {
                    EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(nameId.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(nameId.isSelected());
                    // Subject rows report a fixed tag instead of the item's name.
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, b) -> onSubjectChecked(position, compoundButton, b));
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;

            }
            // Same as case 22, except that it reports through onFilterChanged with its own fixed
            // tag.
            case 20: {

                NameId nameId = (NameId) filters.get(position);
                if (!TextUtils.isEmpty(nameId.getName())) {
                    EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(nameId.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(nameId.isSelected());
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, b) -> onOtherChecked(position, compoundButton, b));
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }

                break;


            }
            // Reached by 23, 24 and any code not matched above. The code is passed to the listener
            // so it can tell which group changed.
            default: {
                NameId nameId = (NameId) filters.get(position);
                if (!TextUtils.isEmpty(nameId.getName())) {
                    EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(nameId.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(nameId.isSelected());
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, b) -> onOptionChecked(position, compoundButton, b));
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;

            }
        }
    }

    /**
     * Toggles the flag and repaints only this row directly, without notifying the adapter. The
     * listener receives the new state together with the item's name.
     */
    private void onFollowupClicked(EnquiryFollowup followupModel, EnquiryFollowViewHolder viewHolder, View view) {
        if (followupModel.isSelected()) {
            followupModel.setIsSelected(false);
            viewHolder.tv_option.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            viewHolder.iv_option.setColorFilter(ContextCompat.getColor(context, R.color.colorSecondaryText));
            if (listener != null)
                listener.onFilterChanged(false, followupModel.getItemName());
        } else {
            followupModel.setIsSelected(true);
            viewHolder.tv_option.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
            viewHolder.iv_option.setColorFilter(ContextCompat.getColor(context, R.color.royalblue));
            if (listener != null)
                listener.onFilterChanged(true, followupModel.getItemName());
        }
    }

    /**
     * Makes the date group single-choice: every flag is cleared first, then only this position
     * takes b. Example: with index 0 selected and index 2 tapped, all entries become false, index
     * 2 becomes true, and the redraw unchecks row 0's radio button. A preset is applied to the
     * activity only when an entry is checked, but the listener hears both checking and unchecking.
     */
    private void onDateChecked(int position, EnquiryDate calendarModel, CompoundButton compoundButton, boolean b) {
        for (Selectable selectable : this.filters) {
            selectable.setIsSelected(false);
        }
        filters.get(position).setIsSelected(b);
        if (!suppressNotify){
            notifyDataSetChanged();
        }

        if (b && context instanceof EnquiryFilterActivity){
            ((EnquiryFilterActivity) context).applyDatePreset(calendarModel);
        }
        if (listener != null)
            listener.onFilterChanged(b, filters.get(position).getItemName());
    }

    /**
     * The listener is called before the flag is written, so it sees the old state if it reads the
     * list. onOtherChecked and onOptionChecked use the same order.
     */
    private void onSubjectChecked(int position, CompoundButton compoundButton, boolean b) {
        if (listener != null)
            listener.onSubjectChanged(b, "class-subject");
        filters.get(position).setIsSelected(b);

    }

    private void onOtherChecked(int position, CompoundButton compoundButton, boolean b) {
        if (listener != null)
            listener.onFilterChanged(b, "other");
        filters.get(position).setIsSelected(b);
    }

    private void onOptionChecked(int position, CompoundButton compoundButton, boolean b) {
        if (listener != null)
            listener.onOptionChanged(b, viewType, filters.get(position).getItemName());
        filters.get(position).setIsSelected(b);
    }

    /**
     * Example: 8 entries with limited set gives 5, and 3 entries gives 3. The filters list must
     * not be null here.
     */
    @Override
    public int getItemCount() {
        if (!limited) {
            return filters.size();
        } else {
            return filters.size() < 5 ? filters.size() : 5;
        }

    }

    /**
     * A non-static inner class, so it can read the adapter's viewType, filters and listener.
     */
    public class EnquiryFilterViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_option)
        CircularImageView iv_option;
        @BindView(R.id.tv_option)
        TextView tv_option;
        @BindView(R.id.cb_option_select)
        CheckBox cb_option_select;
        @BindView(R.id.rb_option_select)
        RadioButton rb_option_select;
        @BindView(R.id.ll_option)
        LinearLayout ll_option;

        public EnquiryFilterViewHolder(Context context, View view) {
            super(context, view);
            ButterKnife.bind(this, view);
            // Code 18 shows the radio button and every other code shows the checkbox. This is
            // decided once per holder, because an adapter's code never changes.
            if (viewType == 18) {
                rb_option_select.setVisibility(View.VISIBLE);
                cb_option_select.setVisibility(View.GONE);
            } else {
                rb_option_select.setVisibility(View.GONE);
                cb_option_select.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Finds the entry by the holder's adapter position at the moment of the change, so it
         * follows the row after the list is reordered.
         */
        @OnCheckedChanged(R.id.cb_option_select)
        public void onCheckChangedFilter(CompoundButton compoundButton, boolean isChecked) {
            if (listener != null) {
                listener.onFilterChanged(isChecked, filters.get(getAdapterPosition()).getItemName());
            }
            filters.get(getAdapterPosition()).setIsSelected(isChecked);
        }

        @OnClick(R.id.ll_option)
        public void onSelectUnselectClicked() {
            // Tapping a selected date row unchecks it through setChecked, which a radio button's
            // own click cannot do; otherwise performClick checks it. Both paths reach the listener
            // set in case 18.
            if (viewType == 18) {
                if (filters.get(getAdapterPosition()).isSelected()) {
                    rb_option_select.setChecked(false);
                } else {
                    rb_option_select.performClick();
                }
            } else {
                // performClick toggles the checkbox, which fires whichever change listener the box
                // currently holds.
                cb_option_select.performClick();
            }
        }
    }

    public class EnquiryFollowViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_option)
        ImageView iv_option;
        @BindView(R.id.tv_option)
        TextView tv_option;
        @BindView(R.id.rl_option)
        RelativeLayout rl_option;

        public EnquiryFollowViewHolder(Context context, View view) {
            super(context, view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * onFilterChanged serves follow-up, date, status and code-20 rows and carries the item name or
     * a fixed tag. onSubjectChanged serves code 22, and onOptionChanged serves the remaining codes
     * together with the group code.
     */
    public interface OnFilterChangeListener {
        void onOptionChanged(boolean isSelected, int viewType, String data);

        void onFilterChanged(boolean isSelected, String data);

        void onSubjectChanged(boolean eventChecked, String data);
    }
}
