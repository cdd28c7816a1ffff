/*
 * Connects the enquiry filter screen's views to fields of EnquiryFilterActivity and sends three
 * taps to its handler methods, using ButterKnife's helper calls. The constructor finds each view
 * by id under the given root, casts it to the declared class and stores it on the target. It also
 * attaches click listeners to the two "view more" labels and the done button. unbind undoes all of
 * this and may run only once; afterwards the activity's view fields are null and none of the three
 * views keeps a listener that points back at it.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class EnquiryFilterActivity_ViewBinding implements Unbinder {
    private EnquiryFilterActivity target;
    /**
     * These three references exist only so unbind can remove the listeners later. Nothing on the
     * activity refers to the done button, so doneView is the only handle on it.
     */
    private View viewMoreView;
    private View viewMoreAssignedView;
    private View doneView;

    /**
     * Every lookup here is required. A missing id or a view of the wrong class makes the library
     * throw, so the layout must contain all fourteen ids used below.
     */
    public EnquiryFilterActivity_ViewBinding(final EnquiryFilterActivity target, View source) {
        this.target = target;

        target.rv_status = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'rv_status'", RecyclerView.class);
        target.rv_followup = Utils.findRequiredViewAsType(source, R.id.rv_followup, "field 'rv_followup'", RecyclerView.class);
        target.rv_date = Utils.findRequiredViewAsType(source, R.id.rv_date, "field 'rv_date'", RecyclerView.class);
        target.rv_activity_status = Utils.findRequiredViewAsType(source, R.id.rv_activity_status, "field 'rv_activity_status'", RecyclerView.class);
        target.rv_assigned_to = Utils.findRequiredViewAsType(source, R.id.rv_assigned_to, "field 'rv_assigned_to'", RecyclerView.class);
        target.rv_sources = Utils.findRequiredViewAsType(source, R.id.rv_sources, "field 'rv_sources'", RecyclerView.class);
        target.rv_class_sub = Utils.findRequiredViewAsType(source, R.id.rv_class_sub, "field 'rv_class_sub'", RecyclerView.class);
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.tv_class_sub = Utils.findRequiredViewAsType(source, R.id.tv_class_sub, "field 'tv_class_sub'", TextView.class);
        target.tv_sources = Utils.findRequiredViewAsType(source, R.id.tv_sources, "field 'tv_sources'", TextView.class);
        target.tv_assigned_to = Utils.findRequiredViewAsType(source, R.id.tv_assigned_to, "field 'tv_assigned_to'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler. The description string names
        // both, so an error for a missing view says what depended on it.
        view = Utils.findRequiredView(source, R.id.tv_view_more, "field 'tv_view_more' and method 'onViewMoreCLicked'");
        target.tv_view_more = Utils.castView(view, R.id.tv_view_more, "field 'tv_view_more'", TextView.class);
        viewMoreView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap calls onViewMoreCLicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewMoreCLicked();
            }

        });
        view = Utils.findRequiredView(source, R.id.tv_view_more_assigned, "field 'tv_view_more_assigned' and method 'onAssignViewMoreCLicked'");
        target.tv_view_more_assigned = Utils.castView(view, R.id.tv_view_more_assigned, "field 'tv_view_more_assigned'", TextView.class);
        viewMoreAssignedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAssignViewMoreCLicked();
            }

        });
        // b_done is looked up only to attach the listener; it is not stored on the activity.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }

        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work. A second
        // call then finds null and throws IllegalStateException instead of touching views that
        // were already cleared.
        EnquiryFilterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_status = null;
        target.rv_followup = null;
        target.rv_date = null;
        target.rv_activity_status = null;
        target.rv_assigned_to = null;
        target.rv_sources = null;
        target.rv_class_sub = null;
        target.ll_btn_done = null;
        target.tv_class_sub = null;
        target.tv_sources = null;
        target.tv_assigned_to = null;
        target.tv_view_more = null;
        target.tv_view_more_assigned = null;

        // The anonymous listeners capture the activity, so removing them means views that outlive
        // unbind no longer hold a path back to it.
        viewMoreView.setOnClickListener(null);
        viewMoreView = null;
        viewMoreAssignedView.setOnClickListener(null);
        viewMoreAssignedView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
