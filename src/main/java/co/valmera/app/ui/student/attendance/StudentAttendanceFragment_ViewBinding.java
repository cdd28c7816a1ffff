/*
 * Wires the attendance fragment's view fields to views found by id in its root layout, and routes
 * taps on the two date arrows to the fragment's left and right date handlers. The constructor
 * looks up every required view, casting most to their field types, and keeps both arrow views so
 * that unbind can detach their listeners later. unbind nulls all these fields and listeners. It
 * works once per binding: a second call finds the fragment reference already cleared and throws.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.mikephil.charting.charts.PieChart;

public class StudentAttendanceFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null value here is how a repeated unbind call is detected.
     */
    private StudentAttendanceFragment fragment;
    /**
     * Kept only so that unbind can remove the click listener. The fragment's date_left_arrow field
     * holds the same view cast to ImageView.
     */
    private View leftArrowView;
    private View rightArrowView;

    /**
     * Each required lookup throws an error naming the quoted field or method when the id is
     * missing from the layout. So a layout that drops any of these ids fails here instead of
     * leaving a null field.
     */
    public StudentAttendanceFragment_ViewBinding(final StudentAttendanceFragment fragment, View view) {
        this.fragment = fragment;
        fragment.rl_attendance_overview = Utils.findRequiredView(view, R.id.rl_attendance_overview, "field 'rl_attendance_overview'");
        fragment.tv_num_classes_attended = Utils.findRequiredViewAsType(view, R.id.tv_num_classes_attended, "field 'tv_num_classes_attended'", TextView.class);
        fragment.tv_date = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'tv_date'", TextView.class);
        // A single lookup serves both the field and the click handler, so the listener sits on the
        // same view stored in date_left_arrow.
        View leftArrowResource = Utils.findRequiredView(view, R.id.date_left_arrow, "field 'date_left_arrow' and method 'onLeftDateClick'");
        fragment.date_left_arrow = Utils.castView(leftArrowResource, R.id.date_left_arrow, "field 'date_left_arrow'", ImageView.class);
        this.leftArrowView = leftArrowResource;
        // The debouncing listener ignores any click that arrives before the main thread has run
        // the re-enable step posted by the previous click. So a quick double tap calls
        // onLeftDateClick once.
        leftArrowResource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onLeftDateClick();
            }
        });
        // Mirrors the left arrow: one view backs both date_right_arrow and the onRightDateClick
        // listener.
        View rightArrowResource = Utils.findRequiredView(view, R.id.date_right_arrow, "field 'date_right_arrow' and method 'onRightDateClick'");
        fragment.date_right_arrow = Utils.castView(rightArrowResource, R.id.date_right_arrow, "field 'date_right_arrow'", ImageView.class);
        this.rightArrowView = rightArrowResource;
        rightArrowResource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onRightDateClick();
            }
        });
        fragment.tv_num_total_classes = Utils.findRequiredViewAsType(view, R.id.tv_num_total_classes, "field 'tv_num_total_classes'", TextView.class);
        fragment.ll_this_month = Utils.findRequiredViewAsType(view, R.id.ll_this_month, "field 'll_this_month'", TextView.class);
        fragment.tv_this_month_attendance_ratio = Utils.findRequiredViewAsType(view, R.id.tv_this_month_attendance_ratio, "field 'tv_this_month_attendance_ratio'", TextView.class);
        fragment.pc_attendance = Utils.findRequiredViewAsType(view, R.id.pc_attendance, "field 'pc_attendance'", PieChart.class);
        fragment.rv_attendance = Utils.findRequiredViewAsType(view, R.id.rv_attendance, "field 'rv_attendance'", RecyclerView.class);
        fragment.pb_this_month_attendance = Utils.findRequiredViewAsType(view, R.id.pb_this_month_attendance, "field 'pb_this_month_attendance'", ProgressBar.class);
        fragment.swipe_refresh_layout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        fragment.ll_attendance_data_present = Utils.findRequiredViewAsType(view, R.id.ll_attendance_data_present, "field 'll_attendance_data_present'", LinearLayout.class);
        fragment.ll_no_data = Utils.findRequiredViewAsType(view, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
        // Found without a type check, unlike the typed lookups above it. Any view type carrying
        // this id satisfies the binding.
        fragment.cv_date_picker = Utils.findRequiredView(view, R.id.cv_date_picker, "field 'cv_date_picker'");
    }

    @Override
    public void unbind() {
        // The local copy lets this.fragment be cleared before the fields are nulled. A later call
        // then sees null and reaches the exception.
        StudentAttendanceFragment studentAttendanceFragment = this.fragment;
        if (studentAttendanceFragment != null) {
            this.fragment = null;
            studentAttendanceFragment.rl_attendance_overview = null;
            studentAttendanceFragment.tv_num_classes_attended = null;
            studentAttendanceFragment.tv_date = null;
            studentAttendanceFragment.date_left_arrow = null;
            studentAttendanceFragment.date_right_arrow = null;
            studentAttendanceFragment.tv_num_total_classes = null;
            studentAttendanceFragment.ll_this_month = null;
            studentAttendanceFragment.tv_this_month_attendance_ratio = null;
            studentAttendanceFragment.pc_attendance = null;
            studentAttendanceFragment.rv_attendance = null;
            studentAttendanceFragment.pb_this_month_attendance = null;
            studentAttendanceFragment.swipe_refresh_layout = null;
            studentAttendanceFragment.ll_attendance_data_present = null;
            studentAttendanceFragment.ll_no_data = null;
            studentAttendanceFragment.cv_date_picker = null;
            // Removing the listeners keeps a late tap from calling into a fragment whose view
            // fields are now null.
            this.leftArrowView.setOnClickListener(null);
            this.leftArrowView = null;
            this.rightArrowView.setOnClickListener(null);
            this.rightArrowView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
