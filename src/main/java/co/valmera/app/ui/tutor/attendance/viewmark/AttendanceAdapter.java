/*
 * Shows students as RecyclerView rows, lets the user mark each one present or absent, and filters
 * the rows by name. Two lists are kept: attendanceItems is what the rows show and count, while
 * filteredItems holds the full set that setAttendanceItems loads and the filter searches. A filter
 * run replaces attendanceItems with a sublist of the same item objects, so marks made on visible
 * rows also change the full list returned by getAttendanceItems. While markAll is on, every row
 * shows the shared default state, until a radio tap is handled.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Used to resolve the themed backgrounds of each row's radio group.
     */
    private Context context;
    /**
     * The list passed to the constructor is cleared and refilled in place by setAttendanceItems
     * until a filter result replaces it, so the caller's list changes along with it.
     */
    private ArrayList<AttendanceItem> attendanceItems;
    /**
     * Null until the first setAttendanceItems call or filter run. While it is null, setMarkAll
     * works on attendanceItems and getAttendanceItems returns null.
     */
    private ArrayList<AttendanceItem> filteredItems;
    private OnAttendanceItemClickListener itemClickListener;
    /**
     * Applied to both radio buttons of every holder created.
     */
    private boolean radioClickable;
    /**
     * Set by setMarkAll, cleared when a radio tap is handled, and read at bind time.
     */
    private boolean markAll;

    interface OnAttendanceItemClickListener {
        void onItemClick(AttendanceItem item);
    }

    AttendanceAdapter(Context context, ArrayList<AttendanceItem> attendanceItems, boolean radioClickable, OnAttendanceItemClickListener itemClickListener) {
        this.context = context;
        this.attendanceItems = attendanceItems;
        this.itemClickListener = itemClickListener;
        this.radioClickable = radioClickable;
    }

    /**
     * Loads the new items into both lists, then re-applies the current markAll so that newly
     * loaded items also take the default state when it is on.
     */
    void setAttendanceItems(ArrayList<AttendanceItem> attendanceItems) {
        this.attendanceItems.clear();
        this.attendanceItems.addAll(attendanceItems);
        if(filteredItems != null) {
            this.filteredItems.clear();
            this.filteredItems.addAll(attendanceItems);
        }else{
            this.filteredItems = new ArrayList<>();
            filteredItems.addAll(attendanceItems);
        }
        // Runs before notifyDataSetChanged so the rebound rows show states already written into
        // the items.
        setMarkAll(markAll);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag and, when on, writes the default state into every item. Visible rows show it
     * when they are bound again.
     */
    void setMarkAll(boolean b) {
        this.markAll = b;
        if (b) {
            // Walks the full list when it exists, so items hidden by the current search are marked
            // too. Example: with five items, two of them shown, and a default of YES, all five get
            // YES.
            for (AttendanceItem item : filteredItems != null ? filteredItems : attendanceItems) {
                // Any default other than YES is written as NO.
                if (AppConstants.defaultTriState.getValue() == AppConstants.TriState.YES.getValue()) {
                    item.setIsPresent(AppConstants.TriState.YES.getValue());
                } else {
                    item.setIsPresent(AppConstants.TriState.NO.getValue());
                }
            }
        }
    }

    /**
     * Returns the full list, not the shown rows, so callers see every item's state even while a
     * search narrows the rows.
     */
    ArrayList<AttendanceItem> getAttendanceItems() {
        return filteredItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttendanceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttendanceViewHolder((AttendanceViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, which after a filter is the number of matches.
        return attendanceItems.size();
    }

    public AttendanceViewHolder createAttendanceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    public void bindAttendanceViewHolder(AttendanceViewHolder holder, int position) {
        // Reads from the shown list so that position lines up with getItemCount.
        AttendanceItem item = attendanceItems.get(position);

        holder.tv_student_name.setText(item.getName());
        ViewUtils.loadCircleImage(holder.iv_student_image, item.getImageUrl(), item.getName());

        // Example: a rating of 4 shows "(4 / 5)", with Locale.ENGLISH keeping the digits the same
        // on every device locale. A null rating shows "Not updated" and hides the feedback icon
        // whatever the feedback holds.
        if (item.getRating() == null) {
            holder.tv_rating.setText("Not updated");
            holder.iv_feedback.setVisibility(View.GONE);
        } else {
            holder.tv_rating.setText(String.format(Locale.ENGLISH, "(%d / 5)", item.getRating()));

            // The feedback icon shows only when both a rating and feedback exist.
            if (item.getFeedback() == null) {
                holder.iv_feedback.setVisibility(View.GONE);
            } else {
                holder.iv_feedback.setVisibility(View.VISIBLE);
            }
        }

        if (markAll) {
            // Every row follows the shared default state while "mark all" is active
            if (AppConstants.defaultTriState.getValue() == AppConstants.TriState.YES.getValue()) {
                holder.radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_present_green_r17, context));
                // Binding writes the shown state back into the item. setMarkAll has already
                // written it into every item, whether or not its row is on screen.
                attendanceItems.get(position).setIsPresent(AppConstants.TriState.YES.getValue());
                // Each bind sets the checked button, and the RadioGroup then unchecks the other
                // one. Without this, a recycled holder would keep the previous row's choice.
                holder.radio_button_present.setChecked(true);
            } else {
                holder.radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
                attendanceItems.get(position).setIsPresent(AppConstants.TriState.NO.getValue());
                holder.radio_button_absent.setChecked(true);
            }
        } else {
            // Any stored value other than YES is shown as absent and written back as NO, so after
            // binding each shown item holds either YES or NO.
            if (item.getIsPresent() == AppConstants.TriState.YES.getValue()) {
                holder.radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_present_green_r17, context));
                attendanceItems.get(position).setIsPresent(AppConstants.TriState.YES.getValue());
                holder.radio_button_present.setChecked(true);
            } else {
                holder.radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
                attendanceItems.get(position).setIsPresent(AppConstants.TriState.NO.getValue());
                holder.radio_button_absent.setChecked(true);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<AttendanceItem> tempList = new ArrayList<>();
                // On the first run attendanceItems still holds the full list, so both fields then
                // refer to that same list until publishResults replaces attendanceItems.
                if (filteredItems == null) {
                    filteredItems = attendanceItems;
                }

                // A null constraint leaves values null, and publishResults then keeps the current
                // rows.
                if (constraint != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        // Searches the full list rather than the previous result, so a shorter
                        // query widens the rows again. Matches keep their full-list order.
                        for (AttendanceItem filterItem : filteredItems) {
                            if (DateUtils.matchesQuery(filterItem.getName(), String.valueOf(constraint)))
                                tempList.add(filterItem);
                        }
                    }
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // The rows now show only the matches, whose objects are shared with
                    // filteredItems.
                    attendanceItems = (ArrayList<AttendanceItem>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Replaces the first item with the same student id in each list. Both lists need it because
     * after a filter they are separate lists, and replacing in only one would leave the old object
     * in the other. The adapter is not notified, so a visible row shows the new values only when
     * it is next bound.
     */
    public void updateAttendanceItem(AttendanceItem attendanceItem) {
        for (int i = 0; i < attendanceItems.size(); i++) {
            if (attendanceItem.getStudentId() == attendanceItems.get(i).getStudentId()) {
                attendanceItems.set(i, attendanceItem);
                break;
            }
        }

        for (int i = 0; i < filteredItems.size(); i++) {
            if (attendanceItem.getStudentId() == filteredItems.get(i).getStudentId()) {
                filteredItems.set(i, attendanceItem);
                break;
            }
        }
    }


    /**
     * Holds one row's views; ButterKnife.bind fills the fields in the constructor.
     */
    class AttendanceViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.radio_group_attendance)
        RadioGroup radio_group_attendance;
        @BindView(R.id.radio_button_absent)
        RadioButton radio_button_absent;
        @BindView(R.id.radio_button_present)
        RadioButton radio_button_present;
        @BindView(R.id.tv_rating)
        TextView tv_rating;
        @BindView(R.id.iv_feedback)
        ImageView iv_feedback;

        AttendanceViewHolder(View itemView) {
            super(AttendanceAdapter.this.context, itemView);
            // Must run first, because the listener and clickable calls below use the bound fields.
            ButterKnife.bind(this, itemView);

            radio_button_present.setOnClickListener(view -> onRadioPresentClicked(view));
            radio_button_absent.setOnClickListener(view -> onRadioAbsentClicked(view));

            // Comes after setOnClickListener, which makes a view clickable again. With
            // radioClickable false the buttons ignore taps and the marks stay read-only.
            radio_button_present.setClickable(radioClickable);
            radio_button_absent.setClickable(radioClickable);
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        // Each radio button sets the state it stands for
        private void onRadioPresentClicked(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data
            // reset, so taps at that moment are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                AttendanceItem item = attendanceItems.get(getAdapterPosition());
                // One manual mark ends mark-all, so later binds show each item's own state instead
                // of the default.
                markAll = false;
                if (view == radio_button_absent) {
                    radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
                    attendanceItems.get(getAdapterPosition()).setIsPresent(AppConstants.TriState.NO.getValue());
                    radio_button_absent.setChecked(true);
                } else {
                    radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_present_green_r17, context));
                    attendanceItems.get(getAdapterPosition()).setIsPresent(AppConstants.TriState.YES.getValue());
                    radio_button_present.setChecked(true);
                }
            }
        }

        /**
         * Same handling as the present button; the tapped button decides the state.
         */
        private void onRadioAbsentClicked(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                AttendanceItem item = attendanceItems.get(getAdapterPosition());
                markAll = false;
                if (view == radio_button_absent) {
                    radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));
                    attendanceItems.get(getAdapterPosition()).setIsPresent(AppConstants.TriState.NO.getValue());
                    radio_button_absent.setChecked(true);
                } else {
                    radio_group_attendance.setBackground(CommonUtils.getDrawableWithTheme(R.drawable.shape_rectangle_filled_present_green_r17, context));
                    attendanceItems.get(getAdapterPosition()).setIsPresent(AppConstants.TriState.YES.getValue());
                    radio_button_present.setChecked(true);
                }
            }
        }

        /**
         * Passes the shown item, which after a filter is the match at this row, not the full-list
         * item at the same index.
         */
        private void onItemClicked(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(attendanceItems.get(getAdapterPosition()));
            }
        }
    }
}
