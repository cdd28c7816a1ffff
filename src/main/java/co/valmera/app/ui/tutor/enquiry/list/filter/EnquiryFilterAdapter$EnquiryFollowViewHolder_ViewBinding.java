/*
 * Fills the three view fields of EnquiryFilterAdapter.EnquiryFollowViewHolder from a follow-up
 * row's root and fails if any of the ids is missing. unbind nulls them again and throws on a
 * second call. No listeners are attached here; the adapter sets the row's click listener each time
 * it binds the row.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class EnquiryFilterAdapter$EnquiryFollowViewHolder_ViewBinding implements Unbinder {
    private EnquiryFilterAdapter.EnquiryFollowViewHolder target;

    public EnquiryFilterAdapter$EnquiryFollowViewHolder_ViewBinding(EnquiryFilterAdapter.EnquiryFollowViewHolder target, View source) {
        this.target = target;

        target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
        target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
        target.rl_option = Utils.findRequiredViewAsType(source, R.id.rl_option, "field 'rl_option'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EnquiryFilterAdapter.EnquiryFollowViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_option = null;
        target.tv_option = null;
        target.rl_option = null;
    }
}
