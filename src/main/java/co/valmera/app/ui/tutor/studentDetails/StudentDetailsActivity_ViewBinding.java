/*
 * Wires a StudentDetailsActivity to its inflated layout. The constructor looks up each view by
 * resource id, casts it to the type of the activity field it fills, and stores it there. It also
 * attaches click listeners that call the activity's handler methods. The five clickable views are
 * kept in fields of this binder so that unbind can detach their listeners. unbind nulls every view
 * field the constructor set on the activity and clears those listeners. A second call to unbind
 * throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.studentDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.se.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, and that null is how a repeated
     * unbind is detected.
     */
    private StudentDetailsActivity target;
    /**
     * Only views that received a click listener are kept here, because those listeners are the
     * only thing unbind must undo on the views themselves; views that were only assigned to fields
     * need no cleanup beyond nulling the field.
     */
    private View viewAddParent;
    private View viewCallStudent;
    private View viewSortType;
    private View viewMsgStudent;
    private View viewAttendanceHistory;

    /**
     * `view` is the root that is searched for every id. Each lookup is required, so a layout that
     * lacks any of these ids makes ButterKnife fail with an exception whose message uses the
     * quoted field or method description.
     */
    public StudentDetailsActivity_ViewBinding(final StudentDetailsActivity studentDetailsActivity, View view) {
        this.target = studentDetailsActivity;
        studentDetailsActivity.toolbar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        studentDetailsActivity.iv_dp = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
        studentDetailsActivity.tv_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView.class);
        // This view is both a field and a click target. It is looked up once without a type, then
        // cast for the field, and the raw reference is kept so that unbind can remove the
        // listener.
        View onStudentCallClick = butterknife.internal.Utils.findRequiredView(view, R.id.iv_call_student, "field 'iv_call_student' and method 'onStudentCallClick'");
        studentDetailsActivity.iv_call_student = butterknife.internal.Utils.castView(onStudentCallClick, R.id.iv_call_student, "field 'iv_call_student'", ImageView.class);
        this.viewCallStudent = onStudentCallClick;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
        // onStudentCallClick once rather than twice.
        onStudentCallClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentDetailsActivity.onStudentCallClick();
            }
        });
        studentDetailsActivity.tv_joining_status = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_joining_status, "field 'tv_joining_status'", TextView.class);
        studentDetailsActivity.tv_student_phone_number = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_student_phone_number, "field 'tv_student_phone_number'", TextView.class);
        studentDetailsActivity.tv_parents = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_parents, "field 'tv_parents'", TextView.class);
        studentDetailsActivity.rv_parents_list = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rv_parents_list, "field 'rv_parents_list'", RecyclerView.class);
        // Same field-plus-click pattern as the call icon: the add-parent row is cast to
        // LinearLayout for the field and forwards taps to onAddParentClicked.
        View onAddParentClicked = butterknife.internal.Utils.findRequiredView(view, R.id.ll_add_parent, "field 'll_add_parent' and method 'onAddParentClicked'");
        studentDetailsActivity.ll_add_parent = butterknife.internal.Utils.castView(onAddParentClicked, R.id.ll_add_parent, "field 'll_add_parent'", LinearLayout.class);
        this.viewAddParent = onAddParentClicked;
        onAddParentClicked.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentDetailsActivity.onAddParentClicked();
            }
        });
        studentDetailsActivity.tv_num_classes_attended = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_num_classes_attended, "field 'tv_num_classes_attended'", TextView.class);
        studentDetailsActivity.tv_num_total_classes = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_num_total_classes, "field 'tv_num_total_classes'", TextView.class);
        studentDetailsActivity.pc_attendance = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.pc_attendance, "field 'pc_attendance'", PieChart.class);
        studentDetailsActivity.lc_performance = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.lc_performance, "field 'lc_performance'", LineChart.class);
        studentDetailsActivity.tv_fee_num_online = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_fee_num_online, "field 'tv_fee_num_online'", TextView.class);
        studentDetailsActivity.tv_fee_num_offline = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_fee_num_offline, "field 'tv_fee_num_offline'", TextView.class);
        studentDetailsActivity.tv_total_fee = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_total_fee, "field 'tv_total_fee'", TextView.class);
        studentDetailsActivity.ll_fee_details = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ll_fee_details, "field 'll_fee_details'", LinearLayout.class);
        studentDetailsActivity.tv_sort_type = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        // The sort row is handled like the other clickable fields, and its label tv_sort_type is
        // bound separately just above as a plain field.
        View onSortBatchListClicked = butterknife.internal.Utils.findRequiredView(view, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortBatchListClicked'");
        studentDetailsActivity.ll_sort_type = butterknife.internal.Utils.castView(onSortBatchListClicked, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        this.viewSortType = onSortBatchListClicked;
        onSortBatchListClicked.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentDetailsActivity.onSortBatchListClicked();
            }
        });
        studentDetailsActivity.swipe_refresh_layout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        studentDetailsActivity.tv_student_email = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_student_email, "field 'tv_student_email'", TextView.class);
        studentDetailsActivity.ll_email_layout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ll_email_layout, "field 'll_email_layout'", LinearLayout.class);
        studentDetailsActivity.tv_email_profile_label = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_email_profile_label, "field 'tv_email_profile_label'", TextView.class);
        // layout_attendance is found without a type cast, so any View subclass in the layout is
        // accepted for this field.
        studentDetailsActivity.layout_attendance = butterknife.internal.Utils.findRequiredView(view, R.id.layout_attendance, "field 'layout_attendance'");
        // The attendance-history text and the message icon are click-only. The activity has no
        // field for them, so only the listener is attached, and the view is kept in this binder
        // for unbind.
        View onViewAttendanceHistoryClicked = butterknife.internal.Utils.findRequiredView(view, R.id.tv_attendance_history, "method 'onViewAttendanceHistoryClicked'");
        this.viewAttendanceHistory = onViewAttendanceHistoryClicked;
        onViewAttendanceHistoryClicked.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentDetailsActivity.onViewAttendanceHistoryClicked();
            }
        });
        // The quoted description names only the method, matching the fact that no activity field
        // receives this view.
        View studentMsgClick = butterknife.internal.Utils.findRequiredView(view, R.id.iv_msg_student, "method 'onStudentMsgClick'");
        this.viewMsgStudent = studentMsgClick;
        studentMsgClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentDetailsActivity.onStudentMsgClick();
            }
        });
    }

    /**
     * The target is checked before anything else, so a second call fails with a clear message
     * instead of a NullPointerException on the already-nulled listener views.
     */
    @Override
    public void unbind() {
        StudentDetailsActivity studentDetailsActivity = this.target;
        if (studentDetailsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later call sees the bindings as released even though
        // the activity's fields are nulled afterwards.
        this.target = null;
        studentDetailsActivity.toolbar = null;
        studentDetailsActivity.iv_dp = null;
        studentDetailsActivity.tv_name = null;
        studentDetailsActivity.iv_call_student = null;
        studentDetailsActivity.tv_joining_status = null;
        studentDetailsActivity.tv_student_phone_number = null;
        studentDetailsActivity.tv_parents = null;
        studentDetailsActivity.rv_parents_list = null;
        studentDetailsActivity.ll_add_parent = null;
        studentDetailsActivity.tv_num_classes_attended = null;
        studentDetailsActivity.tv_num_total_classes = null;
        studentDetailsActivity.pc_attendance = null;
        studentDetailsActivity.lc_performance = null;
        studentDetailsActivity.tv_fee_num_online = null;
        studentDetailsActivity.tv_fee_num_offline = null;
        studentDetailsActivity.tv_total_fee = null;
        studentDetailsActivity.ll_fee_details = null;
        studentDetailsActivity.tv_sort_type = null;
        studentDetailsActivity.ll_sort_type = null;
        studentDetailsActivity.swipe_refresh_layout = null;
        studentDetailsActivity.tv_student_email = null;
        studentDetailsActivity.ll_email_layout = null;
        studentDetailsActivity.tv_email_profile_label = null;
        studentDetailsActivity.layout_attendance = null;
        // Removing each listener drops the anonymous listener's reference to the activity, which
        // the view would otherwise keep holding after the fields are cleared.
        this.viewCallStudent.setOnClickListener(null);
        this.viewCallStudent = null;
        this.viewAddParent.setOnClickListener(null);
        this.viewAddParent = null;
        this.viewSortType.setOnClickListener(null);
        this.viewSortType = null;
        this.viewAttendanceHistory.setOnClickListener(null);
        this.viewAttendanceHistory = null;
        this.viewMsgStudent.setOnClickListener(null);
        this.viewMsgStudent = null;
    }
}
