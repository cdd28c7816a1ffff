/*
 * Finds each required view of one enquiry list row by id and stores it in an
 * EnquiriesAdapter.EnquiriesViewHolder. It then wires four views to debounced click listeners that
 * call the holder's handler methods. The constructor runs once per holder, when
 * EnquiriesViewHolder calls ButterKnife.bind. unbind nulls the holder's fields and detaches the
 * listeners, and a repeated call throws because target is already null.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiriesAdapter$EnquiriesViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private EnquiriesAdapter.EnquiriesViewHolder target;

    /**
     * These four fields keep the views that have click listeners, so unbind can remove the
     * listeners.
     */
    private View tvFollowupStatusUpdateView;

    private View tvViewBatchesView;

    private View rlSelectedView;

    private View llItemView;

    public EnquiriesAdapter$EnquiriesViewHolder_ViewBinding(final EnquiriesAdapter.EnquiriesViewHolder target,
                                                            View source) {
        this.target = target;

        // Scratch variable reused for each view that is both a field and a click target.
        View view;
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_status, "field 'tv_enquiry_status'", TextView.class);
        target.civ_enquiry_status = Utils.findRequiredViewAsType(source, R.id.civ_enquiry_status, "field 'civ_enquiry_status'", CircularImageView.class);
        target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
        // The tapped view is looked up once, cast into the field, and then given the listener.
        view = Utils.findRequiredView(source, R.id.tv_followup_status_update, "field 'tv_followup_status_update' and method 'onUpdateFollowupStatusClicked'");
        target.tv_followup_status_update = Utils.castView(view, R.id.tv_followup_status_update, "field 'tv_followup_status_update'", TextView.class);
        tvFollowupStatusUpdateView = view;
        // The debouncing listener keeps a quick double tap from calling
        // onUpdateFollowupStatusClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpdateFollowupStatusClicked();
            }
        });
        target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
        target.tv_followup_type = Utils.findRequiredViewAsType(source, R.id.tv_followup_type, "field 'tv_followup_type'", TextView.class);
        // view_divider, common_layout_footer and v_enquiry_divider are stored as plain View, so no
        // cast is needed.
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field " +
                "'common_layout_footer'");
        view = Utils.findRequiredView(source, R.id.tv_view_batches, "field 'tv_view_batches' and method " +
                "'onViewBatchesClicked'");
        target.tv_view_batches = Utils.castView(view, R.id.tv_view_batches, "field 'tv_view_batches'",
                TextView.class);
        tvViewBatchesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewBatchesClicked();
            }
        });
        // rl_selected receives selection taps; the holder toggles the row's selected state in
        // onSelectionClicked.
        view = Utils.findRequiredView(source, R.id.rl_selected, "field 'rl_selected' and method " +
                "'onSelectionClicked'");
        target.rl_selected = Utils.castView(view, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        rlSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectionClicked();
            }
        });
        // The id is iv_selected but the holder field is ivSelected, so the field name does not
        // follow the id.
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
        target.v_enquiry_divider = Utils.findRequiredView(source, R.id.v_enquiry_divider, "field " +
                "'v_enquiry_divider'");
        // ll_item is bound only as a click target; tapping anywhere on it opens the enquiry.
        view = Utils.findRequiredView(source, R.id.ll_item, "method 'onEnquiryClicked'");
        llItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnquiryClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiriesAdapter.EnquiriesViewHolder target = this.target;
        // Guards against unbinding the same holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.tv_enquiry_status = null;
        target.civ_enquiry_status = null;
        target.tv_subject = null;
        target.tv_followup_status_update = null;
        target.tv_date_time = null;
        target.tv_followup_type = null;
        target.view_divider = null;
        target.common_layout_footer = null;
        target.tv_view_batches = null;
        target.rl_selected = null;
        target.ivSelected = null;
        target.v_enquiry_divider = null;

        // Removing the listeners releases the anonymous classes that capture the holder.
        tvFollowupStatusUpdateView.setOnClickListener(null);
        tvFollowupStatusUpdateView = null;
        tvViewBatchesView.setOnClickListener(null);
        tvViewBatchesView = null;
        rlSelectedView.setOnClickListener(null);
        rlSelectedView = null;
        llItemView.setOnClickListener(null);
        llItemView = null;
    }
}
