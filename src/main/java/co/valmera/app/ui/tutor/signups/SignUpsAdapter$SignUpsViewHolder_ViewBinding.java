/*
 * Binds the row views of a sign-ups view holder. The constructor looks up each view by id in the
 * source view and stores it in the holder's fields, and unbind sets those fields back to null.
 * Unbind works only once, because a second call finds target already null and throws.
 */
package co.valmera.app.ui.tutor.signups;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class SignUpsAdapter$SignUpsViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are filled. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private SignUpsAdapter.SignUpsViewHolder target;

    public SignUpsAdapter$SignUpsViewHolder_ViewBinding(SignUpsAdapter.SignUpsViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, when the id is missing from source or the
        // view has another type, so a layout mismatch fails at bind time.
        target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.iv_dots = Utils.findRequiredViewAsType(source, R.id.iv_dots, "field 'iv_dots'", ImageView.class);
        target.rl_badge = Utils.findRequiredView(source, R.id.rl_badge, "field 'rl_badge'");
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.ll_select = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select'");
        target.cb_select = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cb_select'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SignUpsAdapter.SignUpsViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields are nulled, so any later unbind fails at the null check above.
        this.target = null;

        holder.imageViewUser = null;
        holder.tv_name = null;
        holder.tv_number = null;
        holder.iv_dots = null;
        holder.rl_badge = null;
        holder.tv_date = null;
        holder.ll_select = null;
        holder.cb_select = null;
    }
}
