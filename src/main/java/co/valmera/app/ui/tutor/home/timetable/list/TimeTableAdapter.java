/*
 * Shows a list of timetable events for one date, one row per event. setEvents fills or extends the
 * shared event list and records the date being viewed. Each bind sends that date to the
 * presenter's date checks to pick a status label (time left, completed, not started or ongoing)
 * and the text colours, then sets a type badge and the options button's visibility from the event
 * type. Row taps reach the listener's onEventClick and taps on the options view reach
 * onOptionsClick, both through the inner view holder, which reads the adapter's list and listener
 * directly.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class TimeTableAdapter extends RecyclerView.Adapter {

    /**
     * Used for strings, colours and drawables while binding, and passed to each holder's base
     * class.
     */
    private Context context;
    /**
     * The constructor stores the caller's list itself, not a copy, and setEvents clears and
     * appends to it in place, so the caller sees those changes.
     */
    private ArrayList<TimetableEvent> events;
    private TimeTableListener listener;
    /**
     * The viewed date, which every bind passes to dateHelper with the pattern yyyy-MM-dd, e.g.
     * "2024-03-05"; set through setCurrentDate or setEvents.
     */
    private String currentDate;
    /**
     * Provides the same-day, before-today and event-active checks, plus canManageEvents, which
     * decides whether the options button shows.
     */
    private TimeTablePresenter<TimeTableView> dateHelper;

    TimeTableAdapter(Context context, TimeTablePresenter<TimeTableView> dateHelper, ArrayList<TimetableEvent> events) {
        this.context = context;
        this.dateHelper = dateHelper;
        this.events = events;
    }

    public void setListener(TimeTableListener listener) {
        this.listener = listener;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCurrentDate() {
        return this.currentDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the single item_timetable_list layout.
        return createTimetableViewHolder(parent, viewType);
    }

    /**
     * Fills one row in a fixed order: name and optional details, then the time text, then a
     * date-based status, then an ongoing override, then styling by event type.
     */
    public void bindViewHolder(TimetableViewHolder viewHolder, int position) {
        TimetableEvent event = events.get(position);

        viewHolder.tv_batch_name.setText(event.getName());

        // An empty batch name hides the view with GONE, so the row closes up instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(event.getBatchName())) {
            viewHolder.tv_detail1.setText(event.getBatchName());
            viewHolder.tv_detail1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_detail1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(event.getFacultyName())) {
            viewHolder.tv_faculty.setText("by " + event.getFacultyName());
            viewHolder.tv_faculty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_faculty.setVisibility(View.GONE);
        }
        // Picks the time text from which ends are present. With both a start and an end it reads
        // "start - end", with only a start "Starts at start", with only an end "Ends at end", and
        // with neither it falls back to getTime(). These checks test for null only, so an empty
        // start string still takes the start branch.
        if (event.getStartTime() != null) {

            if (event.getEndTime() != null) {
                viewHolder.tv_event_time.setText(String.format(Locale.ENGLISH, "%s - %s", formatEventTime(event, event.getStartTime()), formatEventTime(event, event.getEndTime())));
            } else {
                viewHolder.tv_event_time.setText(String.format(Locale.ENGLISH, "Starts at %s", formatEventTime(event, event.getStartTime())));
            }
        } else if (event.getEndTime() != null) {
            viewHolder.tv_event_time.setText(String.format(Locale.ENGLISH, "Ends at %s", formatEventTime(event, event.getEndTime())));
        } else {
            viewHolder.tv_event_time.setText(String.format(Locale.ENGLISH, "%s", formatEventTime(event, event.getTime())));
        }
        // For today it shows the time left until the start time, or until getTime() when the start
        // time is empty. A past date gives the completed text and a future date the not-started
        // text.
        String timeLeft;
        if (dateHelper.isSameDate(currentDate, "yyyy-MM-dd")) {
            String time = !TextUtils.isEmpty(event.getStartTime()) ? event.getStartTime() : event.getTime();
            timeLeft = DateUtils.getTimeLeft(context, time, context.getString(R.string.time_format_date_chat));
        } else if (dateHelper.isBeforeToday(currentDate, "yyyy-MM-dd")) {
            timeLeft = context.getString(R.string.event_completed);
        } else {
            timeLeft = context.getString(R.string.event_not_started);
        }
        // Blank strings become null so that the ongoing check below treats empty and missing
        // values alike.
        String startDate = null;
        String endDate = null;
        String startTime = null;
        String endTime = null;
        if (!TextUtils.isEmpty(event.getStartDate()))
            startDate = event.getStartDate();
        if (!TextUtils.isEmpty(event.getEndDate()))
            endDate = event.getEndDate();
        if (!TextUtils.isEmpty(event.getStartTime()))
            startTime = event.getStartTime();
        if (!TextUtils.isEmpty(event.getEndTime()))
            endTime = event.getEndTime();

        // Events with only a time range are checked against today's time; dated events against their date range
        if (startDate != null && endDate != null || startTime == null || endTime == null) {
            // Because && binds tighter than ||, this branch runs when both dates exist or either
            // time is missing. Only with all four values present can the label change here;
            // otherwise the date-based label stands.
            if (startDate != null && endDate != null && startTime != null && endTime != null) {
                if (dateHelper.isEventActive(currentDate, startTime, endTime, startDate, endDate, "yyyy-MM-dd", false))
                    if (dateHelper.isSameDate(currentDate, "yyyy-MM-dd"))
                        timeLeft = context.getString(R.string.event_ongoing);
            }
        } else {
            // Reached only when both times exist and at least one date is missing, so the dates
            // are passed as null and the last flag is true. In both branches "ongoing" applies
            // only when the viewed date is today.
            if (dateHelper.isEventActive(currentDate, startTime, endTime, null, null, "yyyy-MM-dd", true))
                if (dateHelper.isSameDate(currentDate, "yyyy-MM-dd"))
                    timeLeft = context.getString(R.string.event_ongoing);
        }
        // With a null type, none of the status label, colours, badge, options button or footer are
        // touched, so they keep whatever the holder's previous bind set.
        if (event.getType() != null) {
            // The status is recognised by comparing timeLeft with the same resource strings
            // assigned above. Completed and ongoing grey the text and show the label. Not started
            // hides the label with INVISIBLE, which keeps its space. Anything else is a countdown
            // shown in black.
            if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_completed))) {
                viewHolder.tv_time_left_event.setVisibility(View.VISIBLE);
                viewHolder.tv_time_left_event.setText(timeLeft);
                viewHolder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                viewHolder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

            } else if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_not_started))) {
                viewHolder.tv_time_left_event.setVisibility(View.INVISIBLE);
                viewHolder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));

            } else if (timeLeft.equalsIgnoreCase(context.getString(R.string.event_ongoing))) {
                viewHolder.tv_time_left_event.setVisibility(View.VISIBLE);
                viewHolder.tv_time_left_event.setText(timeLeft);
                viewHolder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                viewHolder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            } else {
                viewHolder.tv_time_left_event.setVisibility(View.VISIBLE);
                // Online tests show the countdown as "ends …", e.g. "ends " followed by the text
                // from getTimeLeft.
                if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
                    viewHolder.tv_time_left_event.setText("ends " + timeLeft);
                } else {
                    viewHolder.tv_time_left_event.setText(timeLeft);
                }
                viewHolder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // Sets the badge text, colour and background for each known type. Non-custom types
            // hide the options button only when canManageEvents is true and otherwise leave its
            // visibility as it was. Custom events show it exactly when canManageEvents is true. An
            // unrecognised type leaves the badge unchanged.
            if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Batch.getValue())) {
                viewHolder.tv_event_type.setText("BATCH");
                viewHolder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.orange1));
                viewHolder.tv_event_type.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_rectangle_filled_light_orange_r50, context));
                if (dateHelper.canManageEvents()) {
                    viewHolder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
                viewHolder.tv_event_type.setText("ONLINE TEST");
                viewHolder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.ForestGreen));
                viewHolder.tv_event_type.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_online_test, context));
                if (dateHelper.canManageEvents()) {
                    viewHolder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OfflineTest.getValue())) {
                viewHolder.tv_event_type.setText("OFFLINE TEST");
                viewHolder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                viewHolder.tv_event_type.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_offline_test, context));
                if (dateHelper.canManageEvents()) {
                    viewHolder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.PracticeTest.getValue())) {
                viewHolder.tv_event_type.setText("PRACTICE TEST");
                viewHolder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.tv_event_type.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_practice_test, context));
                if (dateHelper.canManageEvents()) {
                    viewHolder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Custom.getValue())) {
                viewHolder.tv_event_type.setText("EVENT");
                viewHolder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
                viewHolder.tv_event_type.setBackgroundDrawable(CommonUtils.getDrawable(R.drawable.shape_rectangle_filled_light_blue_r50, context));
                if (dateHelper.canManageEvents()) {
                    viewHolder.iv_options.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_options.setVisibility(View.GONE);
                }
            }
            // The footer shows only on the last row. For example, with 5 events only position 4
            // shows it.
            if ((events.size() - 1) == position) {
                viewHolder.common_layout_footer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.common_layout_footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both formatters take the same two pattern strings from resources; online tests just go
     * through the separate DateUtils method.
     */
    private String formatEventTime(TimetableEvent event, String time) {
        // A null event type uses the generic format. bindViewHolder calls this for every event
        // before it checks getType() for null.
        if (event.getType() != null && event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
            return DateUtils.formatOnlineTestTime(time, context.getString(R.string.time_format_date_chat),
                    context.getString(R.string.chat_date_format));
        }

        return DateUtils.formatTime(time, context.getString(R.string.time_format_date_chat),
                context.getString(R.string.chat_date_format));
    }

    public TimetableViewHolder createTimetableViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // provides the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timetable_list, parent, false);
        return new TimetableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TimetableViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * If shouldRemoveAll is true the new events replace the list, and if it is false they are
     * appended after the current rows. A null Boolean would throw on unboxing. The date is always
     * updated, and notifyDataSetChanged redraws every row, since the new date can change the
     * labels of existing rows too.
     */
    public void setEvents(String date, Boolean shouldRemoveAll, ArrayList<TimetableEvent> eventArrayList) {
        if (events == null) {
            events = new ArrayList<>();
            setCurrentDate(date);
        }
        if (shouldRemoveAll)
            events.clear();

        setCurrentDate(date);
        events.addAll(eventArrayList);
        notifyDataSetChanged();
    }

    public interface TimeTableListener {

        void onEventClick(TimetableEvent event);

        void onOptionsClick(TimetableEvent event);
    }

    /**
     * A non-static inner class, so it reads the adapter's events, listener and context directly.
     */
    class TimetableViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_batch_name)
        TextView tv_batch_name;

        @BindView(R.id.tv_detail1)
        TextView tv_detail1;

        @BindView(R.id.tv_faculty)
        TextView tv_faculty;

        @BindView(R.id.tv_event_time)
        TextView tv_event_time;

        @BindView(R.id.tv_time_left_event)
        TextView tv_time_left_event;

        @BindView(R.id.tv_event_type)
        TextView tv_event_type;

        @BindView(R.id.ll_delete)
        View ll_delete;

        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        @BindView(R.id.iv_options)
        View iv_options;

        TimetableViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is clickable; taps on the options view go separately to
            // onOptionsClicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or its
            // data is pending. The guard keeps events.get from being called with -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                TimetableEvent event = events.get(getAdapterPosition());
                // A listener must be set before rows are tapped, because this call has no null
                // check.
                listener.onEventClick(event);
            }
        }

        /**
         * Reached through the binding's debouncing listener on iv_options, and guarded the same
         * way as row clicks.
         */
        @OnClick(R.id.iv_options)
        public void onOptionsClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            showOptions(events.get(getAdapterPosition()), iv_options);
        }

        private void showOptions(TimetableEvent model, View view) {
            // With no listener set, tapping options does nothing.
            if (listener != null) {
                listener.onOptionsClick(model);
            }
        }
    }
}
