/*
 * Fills a co-owner row holder's four view fields from its item view by resource id, and unbind
 * sets them back to null. No click listeners are attached here, so unbind has none to remove. A
 * second unbind finds target null and throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class TutorCownersAdapter$CownersViewHolder_ViewBinding implements Unbinder {
    private TutorCownersAdapter.CownersViewHolder target;

    public TutorCownersAdapter$CownersViewHolder_ViewBinding(TutorCownersAdapter.CownersViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the row layout lacks the id or
        // the view has another type.
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", CircularImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.iv_chevron_right = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right, "field 'iv_chevron_right'", ImageView.class);
    }

    @Override
    public void unbind() {
        TutorCownersAdapter.CownersViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_image = null;
        target.tv_name = null;
        target.tv_number = null;
        target.iv_chevron_right = null;
    }
}
