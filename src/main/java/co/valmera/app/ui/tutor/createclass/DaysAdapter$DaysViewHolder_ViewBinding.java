/*
 * Binds one day row's views to the DaysViewHolder fields and wires three debounced click handlers:
 * start time, end time and remove day. Each clickable view is kept in a clickView field so unbind
 * can detach its listener. unbind nulls the target fields, and calling it twice throws
 * IllegalStateException.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class DaysAdapter$DaysViewHolder_ViewBinding implements Unbinder {
    private DaysAdapter.DaysViewHolder target;

    /**
     * Held only so unbind can remove this view's click listener.
     */
    private View clickView1;

    private View clickView2;

    private View clickView3;

    public DaysAdapter$DaysViewHolder_ViewBinding(final DaysAdapter.DaysViewHolder target, View source) {
        this.target = target;

        target.tv_day_name  = Utils.findRequiredViewAsType(source, R.id.tv_day_name, "field 'tv_day_name'", TextView.class);
        target.ll_no_class  = Utils.findRequiredViewAsType(source, R.id.ll_no_class, "field 'll_no_class'", LinearLayout.class);
        target.rl_day_timing  = Utils.findRequiredViewAsType(source, R.id.rl_day_timing, "field 'rl_day_timing'", RelativeLayout.class);
        View view;
        // The same view is used both as the rl_day_from field and as the click source, so it is
        // looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.rl_day_from, "field 'rl_day_from' and method 'onStartTimingClicked'");
        target.rl_day_from = Utils.castView(
                view, R.id.rl_day_from, "field 'rl_day_from'", RelativeLayout.class);
        clickView1 = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap opens only one time
        // picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartTimingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_day_to, "field 'rl_day_to' and method 'onEndTimingClicked'");
        target.rl_day_to = Utils.castView(
                view, R.id.rl_day_to, "field 'rl_day_to'", RelativeLayout.class);
        clickView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEndTimingClicked();
            }
        });
        target.tv_day_from_time  = Utils.findRequiredViewAsType(source, R.id.tv_day_from_time, "field 'tv_day_from_time'", TextView.class);
        target.tv_day_to_time  = Utils.findRequiredViewAsType(source, R.id.tv_day_to_time, "field 'tv_day_to_time'", TextView.class);
        // tv_remove_day gets a click handler but no field, so unbind does not null a field for it.
        view = Utils.findRequiredView(source, R.id.tv_remove_day, "method 'removeDay'");
        clickView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeDay();
            }
        });
    }

    @Override
    public void unbind() {
        DaysAdapter.DaysViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_day_name = null;
        target.ll_no_class = null;
        target.rl_day_timing = null;
        target.rl_day_from = null;
        target.rl_day_to = null;
        target.tv_day_from_time = null;
        target.tv_day_to_time = null;

        // Listeners are cleared before the references are dropped, so the views stop calling into
        // the released holder.
        clickView1.setOnClickListener(null);
        clickView1 = null;
        clickView2.setOnClickListener(null);
        clickView2 = null;
        clickView3.setOnClickListener(null);
        clickView3 = null;
    }
}
