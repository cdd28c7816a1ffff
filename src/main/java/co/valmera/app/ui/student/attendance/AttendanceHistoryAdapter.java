/*
 * Feeds a RecyclerView with student attendance rows, turning each record into a date, an absence
 * marker, subject, faculty, class timing and a feedback status line. The adapter keeps one mutable
 * list. bindItem reads it by position, updateAttendances replaces or extends it, and row clicks
 * look it up by adapter position before passing the record to the listener. The presenter supplies
 * date formatting and the canGiveFeedback rule used while binding.
 */
package co.valmera.app.ui.student.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list reference as is, so updateAttendances clears and
     * extends that same list object.
     */
    private ArrayList<StudentAttendance> attendances;
    private LayoutInflater inflater;
    private AttendancePresenter<AttendanceView> presenter;
    private OnItemClickListener listener;

    public AttendanceHistoryAdapter(ArrayList<StudentAttendance> attendances, Context context, AttendancePresenter<AttendanceView> presenter, OnItemClickListener listener) {
        this.attendances = attendances;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((AttendanceHistoryViewHolder) viewHolder, position);
    }

    /**
     * Every row inflates the same layout whatever viewType is, so the adapter has a single view
     * type.
     */
    public AttendanceHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceHistoryViewHolder(inflater.inflate(R.layout.row_student_attendance_history, parent, false));
    }

    public void bindItem(AttendanceHistoryViewHolder viewHolder, int position) {
        // position is given by RecyclerView and lies between 0 and getItemCount() - 1 of this
        // list.
        StudentAttendance item = attendances.get(position);
        viewHolder.tv_date.setText(presenter.formatAttendanceDate(item.getAttendanceDate()));
        // Only a present flag equal to TriState.YES hides the absent marker; any other value shows
        // it.
        if (item.getIsPresent() == AppConstants.TriState.YES.getValue()) {
            viewHolder.tv_absent.setVisibility(View.GONE);
        } else {
            viewHolder.tv_absent.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_topic.setText(item.getSubjectName());
        viewHolder.tv_faculty_name.setText(item.getFacultyName());
        // The "by" label follows the faculty name: it is hidden when the name is null and shown
        // otherwise, while the name text is set in both cases.
        if (item.getFacultyName() == null) {
            viewHolder.tv_by_label.setVisibility(View.GONE);
        } else {
            viewHolder.tv_by_label.setVisibility(View.VISIBLE);
        }
        // Both times must be non-null to show a range in the form "start - end"; if either is
        // missing, the fallback text is shown instead.
        if (item.getStartTime() != null && item.getEndTime() != null) {
            String startTime = DateUtils.formatTime(item.getStartTime());
            String endTime = DateUtils.formatTime(item.getEndTime());
            viewHolder.tv_class_start_time.setText(startTime + " - " + endTime);
        } else {
            viewHolder.tv_class_start_time.setText("No timings");
        }
        // A rating of TriState.NO or below means no feedback yet. The red dot is hidden on both
        // paths.
        if (item.getRating() <= AppConstants.TriState.NO.getValue()) {
            viewHolder.ll_red_dot.setVisibility(View.GONE);
            // With no rating, what is shown depends on the presenter. If feedback can be given,
            // present rows invite feedback in the progress_front color and absent rows show empty
            // text. Otherwise the row says feedback was not submitted. Each branch sets both text
            // and color, because holders are reused and would otherwise keep the previous row's
            // values.
            if (presenter.canGiveFeedback()) {
                if (item.getIsPresent() == AppConstants.TriState.YES.getValue()) {
                    viewHolder.tv_feedback_rating.setText(" \u2022 Submit Feedback");
                    viewHolder.tv_feedback_rating.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.progress_front));
                } else {
                    viewHolder.tv_feedback_rating.setText("");
                    viewHolder.tv_feedback_rating.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
                }
            } else {
                viewHolder.tv_feedback_rating.setText(" \u2022 Feedback Not Submitted");
                viewHolder.tv_feedback_rating.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
            }
        } else {
            viewHolder.ll_red_dot.setVisibility(View.GONE);
            viewHolder.tv_feedback_rating.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorText_Black_Alpha_99));
            // Example: a rating of 4 renders " • Feedback 4/5" in the muted text color.
            viewHolder.tv_feedback_rating.setText(" \u2022 Feedback " + item.getRating() + "/5");
        }
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    /**
     * With clearCurrent true, the list is replaced by updates, which is the refresh case. With
     * false, updates are appended after the rows already shown, which is the next-page case. An
     * empty updates list with clearCurrent true leaves the list empty.
     */
    public void updateAttendances(ArrayList<StudentAttendance> updates, boolean clearCurrent) {
        if (clearCurrent) {
            attendances.clear();
        }
        attendances.addAll(updates);
        // A whole-list notification, so every visible row is rebound after each update.
        notifyDataSetChanged();
    }

    class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_absent)
        TextView tv_absent;
        @BindView(R.id.ll_topic)
        View ll_topic;
        @BindView(R.id.tv_topic)
        TextView tv_topic;
        @BindView(R.id.tv_faculty_name)
        TextView tv_faculty_name;
        @BindView(R.id.tv_by_label)
        TextView tv_by_label;
        @BindView(R.id.tv_class_start_time)
        TextView tv_class_start_time;
        @BindView(R.id.ll_red_dot)
        LinearLayout ll_red_dot;
        @BindView(R.id.tv_feedback_rating)
        TextView tv_feedback_rating;

        AttendanceHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click handler is attached once per holder when it is created, not on every bind,
            // and it resolves the record only at click time.
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            // A holder reports NO_POSITION while its row is removed or pending an update; the
            // click is dropped then rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemClick(attendances.get(getAdapterPosition()));
        }
    }

    /**
     * Implemented by the fragment that owns the list; it receives the attendance record of the
     * tapped row.
     */
    interface OnItemClickListener {
        void onItemClick(StudentAttendance attendance);
    }
}
