/*
 * Shows day cells, each with day name, date number and month text, and keeps one selected index.
 * Each row is styled in priority order: selected, then marked, then today, then plain. A click in
 * the holder sets selectedPosition, informs the listener, then rebinds all rows. Selection and
 * marked dates can also be set from outside. selectPosition refreshes the rows, while
 * setSelectedPosition and setMarkedDates do not.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.ui.common.utils.ListItemClickListener;
import co.valmera.se.R;

import java.util.ArrayList;

public class VerticalDateListAdapter extends RecyclerView.Adapter<VerticalDateListAdapter.VerticalDateViewHolder> {
    public ArrayList<VerticalDayModelSelected> days;

    /**
     * Fixed at 30, so the today styling lands on today only when the days list places today at
     * index 30.
     */
    private int todayPosition = 30;

    /**
     * Matched with equals against each day's getDate() string, in addition to the model's own
     * isAlreadyMarked flag.
     */
    private ArrayList<String> markedDates = new ArrayList<String>();
    private ListItemClickListener listener;

    private Context context;
    /**
     * An int field defaults to 0, so the first row shows as selected until another index is set.
     */
    private int selectedPosition;

    public VerticalDateListAdapter(Context context, ArrayList<VerticalDayModelSelected> days) {
        this.context = context;
        this.days = days;
    }

    /**
     * Does not rebind rows; call selectPosition to change the selection and redraw at once.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnDateClickListener(ListItemClickListener listener) {

        this.listener = listener;
    }

    @Override
    public VerticalDateListAdapter.VerticalDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_date_list, parent, false);
        return new VerticalDateListAdapter.VerticalDateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VerticalDateListAdapter.VerticalDateViewHolder holder, final int pos) {
        VerticalDayModelSelected currentDay = days.get(pos);

        holder.tv_day.setText(currentDay.getDayText());
        holder.tv_date.setText(String.valueOf(currentDay.getDateNumber()));
        holder.tv_month.setText(currentDay.getMonthText());

        // Selection wins over marking: a marked day at the selected index gets the light blue
        // background and primary text, not green.
        if (selectedPosition == pos) {
            holder.ll_date.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_light_blue_r5));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else if (currentDay.isAlreadyMarked() || markedDates.contains(currentDay.getDate())) {
            holder.ll_date.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_light_green_r5));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
            holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
        } else {
            // The background is cleared explicitly because a recycled holder may still carry a
            // blue or green shape from an earlier binding.
            holder.ll_date.setBackgroundDrawable(null);
            // Today gets only primary-coloured text, with no background, and only when it is
            // neither selected nor marked.
            if (todayPosition == pos) {
                holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            } else {
                holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
                holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));

            }
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Replaces the list reference without refreshing; rows already on screen keep their old
     * styling until the next rebind.
     */
    public void setMarkedDates(ArrayList<String> markedDates) {
        this.markedDates = markedDates;
    }

    public class VerticalDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_date)
        TextView tv_date;

        @BindView(R.id.tv_day)
        TextView tv_day;

        @BindView(R.id.tv_month)
        TextView tv_month;

        @BindView(R.id.rl_date)
        RelativeLayout rl_date;

        @BindView(R.id.ll_date)
        LinearLayout ll_date;

        VerticalDateViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, seen while the holder is being removed or a layout
            // is pending.
            if (adapterPosition == -1) return;
            // Set before the listener call, so a listener that reads getSelectedPosition sees the
            // new index.
            selectedPosition = adapterPosition;
            listener.onListItemClicked(adapterPosition);
            // A full rebind restyles both the previously selected row and the newly selected one.
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan using equals on date strings; it returns the first matching index, or -1 if none
     * matches, and never returns null despite the boxed type.
     */
    public Integer getPositionForDate(String date) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDate().equals(date))
                return i;
        }
        return -1;
    }

    public void selectPosition(int pos) {
        setSelectedPosition(pos);
        notifyDataSetChanged();
    }
}
