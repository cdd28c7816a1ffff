/*
 * Binds DashboardFragment's view fields to views in the inflated layout by id, and wires clicks on
 * the picture and the profile link to openProfile. The constructor looks up every field. unbind
 * must be called once afterwards; it releases the fields and removes the two click listeners so
 * that the fragment no longer holds the view tree.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class DashboardFragment_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, and that is how a second unbind is detected.
     */
    private DashboardFragment target;
    /**
     * Holds the picture view, not a listener, so that unbind can remove the click handler set on
     * it; tvProfileClickListener does the same for the profile link.
     */
    private View ivDpClickListener;
    private View tvProfileClickListener;

    public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
        this.target = target;
        // Each lookup is required: a missing id, or a view of another type, makes ButterKnife
        // throw with the quoted field description in its message.
        target.tv_num_batches = Utils.findRequiredViewAsType(source, R.id.tv_num_batches, "field 'tv_num_batches'", TextView.class);
        // iv_dp is both a field and a click source, so it is looked up once, cast, and kept for
        // unbinding.
        View view = Utils.findRequiredView(source, R.id.iv_dp, "field 'iv_dp' and method 'openProfile'");
        target.iv_dp = Utils.castView(view, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
        ivDpClickListener = view;
        // DebouncingOnClickListener drops clicks that come too soon after a previous one, so a
        // double tap opens the profile once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openProfile();
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_pro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tv_pro'", TextView.class);
        target.tv_classes_conducted = Utils.findRequiredViewAsType(source, R.id.tv_classes_conducted, "field 'tv_classes_conducted'", TextView.class);
        target.tv_total_classes = Utils.findRequiredViewAsType(source, R.id.tv_total_classes, "field 'tv_total_classes'", TextView.class);
        target.tv_tests_conducted = Utils.findRequiredViewAsType(source, R.id.tv_tests_conducted, "field 'tv_tests_conducted'", TextView.class);
        target.tv_sms_sent = Utils.findRequiredViewAsType(source, R.id.tv_sms_sent, "field 'tv_sms_sent'", TextView.class);
        target.tv_num_coins = Utils.findRequiredViewAsType(source, R.id.tv_num_coins, "field 'tv_num_coins'", TextView.class);
        target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
        target.tv_signed_up_students = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students, "field 'tv_signed_up_students'", TextView.class);
        target.tv_signed_up_students_text = Utils.findRequiredViewAsType(source, R.id.tv_signed_up_students_text, "field 'tv_signed_up_students_text'", TextView.class);
        target.iv_num_coins = Utils.findRequiredViewAsType(source, R.id.iv_num_coins, "field 'iv_num_coins'", ImageView.class);
        target.tv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.tv_last_month_coins, "field 'tv_last_month_coins'", TextView.class);
        target.iv_last_month_coins = Utils.findRequiredViewAsType(source, R.id.iv_last_month_coins, "field 'iv_last_month_coins'", ImageView.class);
        target.tv_projected_coins = Utils.findRequiredViewAsType(source, R.id.tv_projected_coins, "field 'tv_projected_coins'", TextView.class);
        target.iv_projected_coins = Utils.findRequiredViewAsType(source, R.id.iv_projected_coins, "field 'iv_projected_coins'", ImageView.class);
        target.tv_sms_header = Utils.findRequiredViewAsType(source, R.id.tv_sms_header, "field 'tv_sms_header'", TextView.class);
        // layout_sms is declared as a plain View, so no cast is needed.
        target.layout_sms = Utils.findRequiredView(source, R.id.layout_sms, "field 'layout_sms'");
        target.tv_sms_left = Utils.findRequiredViewAsType(source, R.id.tv_sms_left, "field 'tv_sms_left'", TextView.class);
        target.tv_live_left = Utils.findRequiredViewAsType(source, R.id.tv_live_left, "field 'tv_live_left'", TextView.class);
        // tv_profile follows the same field-plus-click pattern as iv_dp and calls the same
        // openProfile.
        View view2 = Utils.findRequiredView(source, R.id.tv_profile, "field 'tv_profile' and method 'openProfile'");
        target.tv_profile = Utils.castView(view2, R.id.tv_profile, "field 'tv_profile'", TextView.class);
        tvProfileClickListener = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openProfile();
            }
        });
        target.layout_live = Utils.findRequiredViewAsType(source, R.id.layout_live, "field 'layout_live'", LinearLayout.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        // A second call throws rather than doing nothing, because the first call set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is set to null before the fields are cleared, so the check above catches any
        // later call.
        this.target = null;

        // Setting every field to null lets the fragment outlive its views without keeping them
        // alive.
        target.tv_num_batches = null;
        target.iv_dp = null;
        target.tv_name = null;
        target.tv_pro = null;
        target.tv_classes_conducted = null;
        target.tv_total_classes = null;
        target.tv_tests_conducted = null;
        target.tv_sms_sent = null;
        target.tv_num_coins = null;
        target.tv_total_students = null;
        target.tv_signed_up_students = null;
        target.tv_signed_up_students_text = null;
        target.iv_num_coins = null;
        target.tv_last_month_coins = null;
        target.iv_last_month_coins = null;
        target.tv_projected_coins = null;
        target.iv_projected_coins = null;
        target.tv_sms_header = null;
        target.layout_sms = null;
        target.tv_sms_left = null;
        target.tv_live_left = null;
        target.tv_profile = null;
        target.layout_live = null;
        target.swipe_refresh_layout = null;

        // The listeners reach the fragment through the final target, so removing them drops the
        // views' references back to it.
        ivDpClickListener.setOnClickListener(null);
        ivDpClickListener = null;
        tvProfileClickListener.setOnClickListener(null);
        tvProfileClickListener = null;
    }
}
