/*
 * Lists days for a class schedule. Each row shows its times, or a no-class panel when the day is
 * not selected. Tapping a row's from or to area opens a TimePickerFragment preset to that day's
 * stored time. A picked time is saved on the Day as an "HH:mm:00" string and shown in the row.
 * When applyToAllEnabled is set, the first start or end time picked is also copied to every day.
 * The days list is the caller's own list, changed in place and returned by getDays.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.days.Day;
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment;
import co.valmera.app.ui.common.utils.TimeSetListener;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DaysViewHolder> {

    /**
     * The same list object the caller passed in, so edits here are seen through getDays.
     */
    private ArrayList<Day> days;
    private AppCompatActivity activity;

    /**
     * One-shot flags: once a start or end time has been copied to all days, later picks change
     * only the tapped day.
     */
    private boolean startTimesApplied;
    private boolean endTimesApplied;
    /**
     * Gate for both copy-to-all methods; while false, a pick affects only its own day.
     */
    private boolean applyToAllEnabled;

    DaysAdapter(AppCompatActivity activity, ArrayList<Day> days) {
        this.activity = activity;
        this.days = days;
    }

    ArrayList<Day> getDays() {
        return days;
    }

    @Override
    public DaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_day, parent, false);
        return new DaysViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaysViewHolder holder, int position) {
        final Day day = days.get(position);
        holder.tv_day_name.setText(day.getDayText());
        // Rows are recycled, so both panels' visibility is set in each branch to clear a previous
        // day's state.
        if (day.isSelected()) {
            holder.rl_day_timing.setVisibility(View.VISIBLE);
            holder.ll_no_class.setVisibility(View.GONE);
        } else {
            holder.rl_day_timing.setVisibility(View.GONE);
            holder.ll_no_class.setVisibility(View.VISIBLE);
        }
        // Times are formatted even for unselected days, whose timing panel is hidden.
        holder.tv_day_from_time.setText(DateUtils.formatDisplayTime(day.getDayStartTime()));
        holder.tv_day_to_time.setText(DateUtils.formatDisplayTime(day.getDayEndTime()));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    // copies the first chosen start time to every day, only once
    private void applyStartTimeToAll(String startTime) {
        // The loop overwrites every day, selected or not, and notifyDataSetChanged rebinds all
        // rows to show the copied time.
        if (!startTimesApplied && applyToAllEnabled) {
            for (Day day : days) {
                day.setDayStartTime(startTime);
            }
            startTimesApplied = true;
            notifyDataSetChanged();
        }
    }

    // copies the first chosen end time to every day, only once
    private void applyEndTimeToAll(String endTime) {
        if (!endTimesApplied && applyToAllEnabled) {
            for (Day day : days) {
                day.setDayEndTime(endTime);
            }
            endTimesApplied = true;
            notifyDataSetChanged();
        }
    }

    class DaysViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_day_name)
        TextView tv_day_name;
        @BindView(R.id.tv_day_from_time)
        TextView tv_day_from_time;
        @BindView(R.id.tv_day_to_time)
        TextView tv_day_to_time;
        @BindView(R.id.rl_day_timing)
        RelativeLayout rl_day_timing;
        @BindView(R.id.ll_no_class)
        LinearLayout ll_no_class;
        @BindView(R.id.rl_day_from)
        RelativeLayout rl_day_from;
        @BindView(R.id.rl_day_to)
        RelativeLayout rl_day_to;

        DaysViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.rl_day_from)
        public void onStartTimingClicked() {
            // The Day is captured now, so the picked time goes to the tapped day even if positions
            // change before the picker returns.
            Day day = days.get(getAdapterPosition());
            TimePickerFragment fragment = new TimePickerFragment();
            // Day.getHour and Day.getMinute read the stored start time to preset the picker.
            fragment.setTime(Day.getHour(day.getDayStartTime()), Day.getMinute(day.getDayStartTime()), false);
            fragment.setTimeSetListener((hour, minute) -> setStartTime(day, hour, minute));
            fragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }


        /**
         * Each part goes through DateUtils.padTwoDigits, so hour 9 and minute 5 give "09:05:00".
         * The row text is set directly, with no rebind. applyStartTimeToAll runs last, so a copy
         * to all days starts from this already-stored value.
         */
        private void setStartTime(Day day, int hour, int minute) {
            String startTime = DateUtils.padTwoDigits(String.valueOf(hour)) + ":" + DateUtils.padTwoDigits(String.valueOf(minute)) + ":00";
            String startTimeDisplay = DateUtils.formatDisplayTime(startTime);
            day.setDayStartTime(startTime);
            tv_day_from_time.setText(startTimeDisplay);
            applyStartTimeToAll(startTime);
        }

        @OnClick(R.id.rl_day_to)
        public void onEndTimingClicked() {
            Day day = days.get(getAdapterPosition());
            TimePickerFragment fragment = new TimePickerFragment();
            fragment.setTime(Day.getHour(day.getDayEndTime()), Day.getMinute(day.getDayEndTime()), false);
            fragment.setTimeSetListener(new TimeSetListener() {
                @Override
                public void onTimeSet(int hour, int minute) {
                    String endTime = DateUtils.padTwoDigits(String.valueOf(hour)) + ":" + DateUtils.padTwoDigits(String.valueOf(minute)) + ":00";
                    String endTimeDisplay = DateUtils.formatDisplayTime(endTime);
                    day.setDayEndTime(endTime);
                    tv_day_to_time.setText(endTimeDisplay);
                    applyEndTimeToAll(endTime);
                }
            });
            fragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }

        @OnClick(R.id.tv_remove_day)
        public void removeDay() {

        }
    }
}
